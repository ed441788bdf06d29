/*
 * Shows an issue's replica pages in a ViewPager2 and sends the user on to article, overview and
 * other-issue screens. onCreate wires the pager, touch dispatcher and back handling, then collects
 * the ReplicaViewModel state flow to rebuild the pager and controls, and its side-effect flow to
 * open screens, show messages or close. User input and activity results go back to the view model
 * as ReplicaScreenAction values, each tagged with the current replicaScreenMode. That mode is
 * saved across recreation so onCreate can detect a change. Event-bus events report download
 * progress and failures, and an AudioPlayerViewModel drives the maxi player panel.
 */
package se.synenia.media.reader.replica.screens

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.snackbar.Snackbar
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.activity.BaseFragmentActivity
import se.synenia.media.reader.activity.ReaderModeDelegate
import se.synenia.media.reader.audio.AudioPlayerView
import se.synenia.media.reader.audio.AudioPlayerViewModel
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.databinding.ActivityReplicaBinding
import se.synenia.media.reader.databinding.DialogErrorBinding
import se.synenia.media.reader.event.IssueFetchFailedEvent
import se.synenia.media.reader.event.IssueProgressUpdateEvent
import se.synenia.media.reader.event.IssueUpdatedEvent
import se.synenia.media.reader.event.SubscriptionRequiredEvent
import se.synenia.media.reader.event.TrialPeriodExpiredEvent
import se.synenia.media.reader.event.error.CriticalErrorEvent
import se.synenia.media.reader.event.net.RequestFailedEvent
import se.synenia.media.reader.job.ShareSpreadJob
import se.synenia.media.reader.model.IssueProgressRecord
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.replica.ReplicaAnalyticEffect
import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.replica.interstitials.InterstitialAdViewModel
import se.synenia.media.reader.replica.screens.state.ReplicaPositionData
import se.synenia.media.reader.replica.screens.state.ReplicaPositionData.PositionChangeSource
import se.synenia.media.reader.replica.screens.state.ReplicaScreenAction
import se.synenia.media.reader.replica.screens.state.ReplicaScreenMode
import se.synenia.media.reader.replica.screens.state.ReplicaScreenSideEffect
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState
import se.synenia.media.reader.replica.screens.state.ReplicaSubDestination
import se.synenia.media.reader.replica.screens.state.replicaScreenMode
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewActivity
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.touch_dispatcher.DefaultReceiverFilter
import se.synenia.media.reader.touch_dispatcher.StandardAction
import se.synenia.media.reader.touch_dispatcher.TouchEventDispatcher
import se.synenia.media.reader.utils.ViewUtils
import se.synenia.media.reader.widget.MagicLayout
import se.synenia.prenly.domain.model.IssueIdentifier

class ReplicaActivity : BaseFragmentActivity(R.layout.activity_replica) {
    /**
     * While the screen is Loaded, the article id for the current screen mode is handed to
     * readerModeDelegate as the activity result before the activity closes. While still Loading,
     * no result is set and the activity just finishes.
     */
    override fun finish() {
        val currentLoadedState = viewModel.getLoadedState()
        if (currentLoadedState != null) {
            val lastScreenMode = replicaScreenMode
            readerModeDelegate.setActivityResult(
                currentLoadedState.currentArticleId(
                    lastScreenMode,
                )
            )
        }
        super.finish()
    }

    /**
     * Sets the result in finish and reads the article id that ArticleReaderActivity returns in
     * onArticleResult.
     */
    private val readerModeDelegate = ReaderModeDelegate(this)
    /**
     * Resolved through Koin on first access, with parameters built from the launching intent's
     * extras. First access happens in onCreate, when the intent is available.
     */
    private val viewModel: ReplicaViewModel by viewModel { parametersOf(createViewModelParams()) }
    private val audioPlayerViewModel: AudioPlayerViewModel by viewModel()
    private val interstitialAdViewModel: InterstitialAdViewModel by viewModel()

    /**
     * Both launchers are registered as field initializers, which meets the Activity Result API
     * rule that registration happens before the activity is started.
     */
    private val articleScreenLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onArticleResult(result)
    }

    private val overviewScreenLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onOverviewResult(result)
    }

    /**
     * Enabled from the start. On the first back press it removes itself and tells the view model
     * the user is leaving. Any later back press, including the one that the CloseScreen side
     * effect dispatches, goes past this callback to the next handler or the default behaviour.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            remove()
            viewModel.sendAction(ReplicaScreenAction.OnUserLeave)
        }
    }

    /**
     * NONE thread safety is enough because only main-thread UI code reads it. It must not be read
     * before the content view exists; the first read comes in onCreate after super.onCreate.
     */
    private val viewBinding: ActivityReplicaBinding by lazy(LazyThreadSafetyMode.NONE) {
        createViewBinding()
    }

    /**
     * The pager adapter and the collapse corrector are created on first use in onCreate. The
     * corrector needs the bound view pager.
     */
    private val adapter: ReplicaPagerAdapter by lazy(LazyThreadSafetyMode.NONE) { createPagerAdapter() }
    private val collapseItemPositionCorrector by lazy(LazyThreadSafetyMode.NONE) {
        createCollapsePositionCorrecter()
    }

    private val onPageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // Zero pixel offset means the pager has come to rest exactly on position. Only then
            // are the views of that page's spread fragment refreshed. The view null check skips
            // fragments that exist but have no view yet or any more.
            if (positionOffsetPixels == 0) {
                val fragment = getAdapterFragment(position)
                if (fragment is ReplicaSpreadFragment && fragment.view != null) {
                    fragment.invalidatePageViews()
                }
            }
        }

        // The pager only reports the new index; the view model owns the position and answers with
        // a new state that comes back through showLoadedState.
        override fun onPageSelected(position: Int) {
            viewModel.sendAction(
                ReplicaScreenAction.OnPageSelected(
                    position,
                    this@ReplicaActivity.replicaScreenMode,
                ),
            )
        }
    }

    /**
     * One dispatcher instance is shared by the replica layout and, through
     * replicaPageItemCallback, by every spread fragment.
     */
    private val touchEventDispatcher: TouchEventDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        createTouchEventDispatcher()
    }
    /**
     * Given to each ReplicaSpreadFragment when it attaches. The getters read viewBinding at call
     * time, so fragments always reach the activity's current views.
     */
    private val replicaPageItemCallback = object : ReplicaSpreadFragment.Callback {
        override val replicaLayout: MagicLayout
            get() = viewBinding.replicaLayout

        override val touchEventDispatcher: TouchEventDispatcher
            get() = this@ReplicaActivity.touchEventDispatcher

        override val viewPager: ViewPager2
            get() = viewBinding.viewPager
    }
    /**
     * Bus named "replica". It is registered in onCreate and unregistered in onDestroy, so the
     * onEventMainThread handlers only run between those two calls.
     */
    private val eventBus: EventBus by lazy(LazyThreadSafetyMode.NONE) { createEventBus() }

    private var maxiPlayerDisplayed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        eventBus.register(this)

        // When the activity is recreated in a different screen mode than the saved one, the
        // restored spread and attachment fragments belong to the old mode's item list. They are
        // capped at CREATED, synchronously with commitNow, so they never start or resume. A
        // missing saved mode reads as null, which differs from any current mode and also triggers
        // the cap. Example: saved Spread, now Page, so all such fragments are capped.
        if (savedInstanceState != null) {
            if (getLastReadModeState(savedInstanceState) != replicaScreenMode) {
                supportFragmentManager.beginTransaction().apply {
                    supportFragmentManager.fragments.forEach {
                        if (it is ReplicaSpreadFragment || it is ReplicaAttachmentsFragment) {
                            setMaxLifecycle(it, Lifecycle.State.CREATED)
                        }
                    }
                }.commitNow()
            }
        }

        // Every fragment attached from here on, including those the pager adapter creates, goes
        // through onFragmentAttached.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            this.onFragmentAttached(fragment)
        }

        viewBinding.replicaLayout.setTouchEventDispatcher(touchEventDispatcher)
        viewBinding.closeButton.setOnClickListener { onBackButtonClicked(it) }
        // Keeps one page on each side of the current one built, so a neighbour is ready when the
        // user swipes.
        viewBinding.viewPager.offscreenPageLimit = 1
        viewBinding.viewPager.registerOnPageChangeCallback(onPageChangeListener)
        viewBinding.viewPager.adapter = this.adapter
        // The corrector watches adapter removals so it can restore a pending position after an
        // interstitial collapses.
        adapter.registerAdapterDataObserver(collapseItemPositionCorrector)

        // Collected in lifecycleScope, so emissions keep arriving while stopped and stop when the
        // activity is destroyed. Each emission is rendered with the screen mode current at that
        // moment.
        viewModel.state
            .onEach { state ->
                when (state) {
                    is ReplicaScreenState.Loaded -> {
                        showLoadedState(state, replicaScreenMode)
                    }

                    ReplicaScreenState.Loading -> {
                        showLoadingState()
                    }
                }
            }
            .launchIn(lifecycleScope)

        viewModel.sideEffect
            .onEach { effect ->
                when (effect) {
                    is ReplicaScreenSideEffect.OpenArticle -> {
                        // Posted before the article screen is launched, and so ahead of the onStop
                        // that launch causes.
                        viewModel.postAnalyticEffect(ReplicaAnalyticEffect.ReplicaStopExpected)

                        openArticle(
                            effect.contextIssueIdentifier,
                            effect.issueIdentifier,
                            effect.articleId,
                        )
                    }

                    is ReplicaScreenSideEffect.OpenOverview -> {
                        // A null spread id makes the overview open without a preselected spread.
                        val intent = ReplicaOverviewActivity.startActivityIntent(
                            this,
                            effect.contextIssueIdentifier,
                            effect.issueIdentifier,
                            null,
                        )
                        overviewScreenLauncher.launch(intent)
                    }

                    is ReplicaScreenSideEffect.OnArticleUpdated -> onArticleUpdated()
                    is ReplicaScreenSideEffect.ShowMessage -> {
                        Snackbar.make(viewBinding.root, effect.msg, Snackbar.LENGTH_SHORT).show()
                    }

                    is ReplicaScreenSideEffect.CloseScreen -> {
                        // Goes through the back dispatcher, so the onBackPressedCallback (if still
                        // registered) sends OnUserLeave first rather than closing directly.
                        onBackPressedDispatcher.onBackPressed()
                    }

                    is ReplicaScreenSideEffect.SetProgressBarVisibility -> {
                        // This is the download progress bar at the top. The event-bus handlers
                        // below can also hide it.
                        viewBinding.progressBar.visibility = if (effect.visible) View.VISIBLE else View.GONE
                    }
                }
            }
            .launchIn(lifecycleScope)

        // Each collapse request from the interstitial view model, destructured into issue and ad
        // slot, becomes a view-model action. The resulting state can carry a collapse position
        // source that showLoadedState hands to the corrector.
        interstitialAdViewModel.collapseAdSlotFlow.onEach { (issueIdentifier, adSlot) ->
            viewModel.sendAction(
                ReplicaScreenAction.CollapseInterstitialAd(
                    issueIdentifier,
                    adSlot,
                ),
            )
        }.launchIn(lifecycleScope)

        setupAudioPlayer(audioPlayerViewModel)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventBus.unregister(this)
    }

    /**
     * Handled here only while the pager has focus; otherwise the base class gets the key. Up and
     * down move focus out of the pager and return false when no view lies in that direction. Left
     * and right step one page, and ViewPager2 clamps the index, so left on page 0 stays on 0. Any
     * other key, or a non-down action, returns false without calling super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (viewBinding.viewPager.hasFocus()) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    val nextView = viewBinding.viewPager.focusSearch(View.FOCUS_UP)
                    return nextView?.requestFocus() ?: false
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    val nextView = viewBinding.viewPager.focusSearch(View.FOCUS_DOWN)
                    return nextView?.requestFocus() ?: false
                }
                else -> {
                    val vp = viewBinding.viewPager
                    val action = event.action
                    if (action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                vp.currentItem = vp.currentItem - 1
                                vp.currentItem = vp.currentItem
                                return true
                            }
                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                vp.currentItem = vp.currentItem + 1
                                vp.currentItem = vp.currentItem
                                return true
                            }
                        }
                    }
                    return false
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /** The saved mode is what onCreate compares against. */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored as a Serializable; getLastReadModeState reads it back with a class check.
        outState.putSerializable(STATE_LAST_SCREEN_MODE, replicaScreenMode)
    }

    override fun onStop() {
        super.onStop()
        // Posted on every stop. When an article was opened, ReplicaStopExpected was posted just
        // before this.
        viewModel.postAnalyticEffect(ReplicaAnalyticEffect.ReplicaStopped)
    }

    @Keep
    override fun onEventMainThread(event: RequestFailedEvent) {
        val issueId = event.identifier
        onCriticalEventBusEvent(issueId)
    }

    @Keep
    override fun onEventMainThread(pEvent: CriticalErrorEvent) {
        // The base handling runs inside lifecycleScope, so it is dropped once the activity is
        // destroyed.
        lifecycleScope.launch {
            super.onEventMainThread(pEvent)
        }
    }

    @Keep
    override fun onEventMainThread(pEvent: IssueUpdatedEvent) {
        lifecycleScope.launch {
            val loadedState = viewModel.getLoadedState() ?: return@launch
            if (pEvent.mIssueIdentifier == loadedState.currentPublicationData(this@ReplicaActivity.replicaScreenMode).issue.identifier) {
                val info = IssueInfoCache.get(pEvent.mIssueIdentifier) ?: return@launch
                if (info.isTextDownloaded && info.isMediaDownloaded) {
                    viewBinding.progressBar.visibility = View.GONE
                }
            }
        }
    }

    @Keep
    fun onEventMainThread(event: IssueFetchFailedEvent) {
        onCriticalEventBusEvent(event.mIssueIdentifier)
    }

    @Keep
    fun onEventMainThread(event: SubscriptionRequiredEvent) {
        onCriticalEventBusEvent(event.mIssueIdentifier)
    }

    @Keep
    fun onEventMainThread(event: TrialPeriodExpiredEvent) {
        onCriticalEventBusEvent(event.mIssueIdentifier)
    }

    @Keep
    fun onEventMainThread(event: IssueProgressUpdateEvent) {
        lifecycleScope.launch {
            val loadedState = viewModel.getLoadedState() ?: return@launch
            if (event.mIssueIdentifier == loadedState.currentPublicationData(this@ReplicaActivity.replicaScreenMode).issue.identifier) {
                val progressRecord = event.mProgressRecord
                if (progressRecord == null) {
                    viewBinding.progressBar.visibility = View.GONE
                } else {
                    updateProgress(progressRecord)
                }
            }
        }
    }

    /**
     * Closes the screen only while the state is still Loading, and only when the event names the
     * context issue or the issue from the launching intent. Once Loaded, these events are ignored
     * here.
     */
    private fun onCriticalEventBusEvent(eventIssueIdentifier: IssueIdentifier) {
        lifecycleScope.launch {
            val currentState = viewModel.state.value
            if (currentState is ReplicaScreenState.Loading) {
                if (eventIssueIdentifier == getContextIssueIdArg(this@ReplicaActivity) ||
                    eventIssueIdentifier == getIssueIdArg(this@ReplicaActivity)
                ) {
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }

    private fun openArticle(
        contextIssueIdentifier: IssueIdentifier,
        issueIdentifier: IssueIdentifier,
        articleId: Int,
        subArticleId: Int? = null,
    ) {
        // subArticleId defaults to null, because side effects only supply an article id.
        val intent = ArticleReaderActivity.buildActivityIntent(
            this,
            contextIssueIdentifier,
            issueIdentifier,
            articleId,
            subArticleId,
            false,
        )
        articleScreenLauncher.launch(intent)
    }

    private fun onArticleResult(result: ActivityResult) {
        // When the delegate yields an article id, the view model moves to it in the current screen
        // mode. A null result changes nothing.
        readerModeDelegate.readOnArticleIdResult(1, result.resultCode, result.data)?.also { articleId ->
            viewModel.sendAction(
                ReplicaScreenAction.UpdateArticleId(
                    articleId,
                    replicaScreenMode,
                ),
            )
        }
    }

    /**
     * Ignored unless the result is OK, carries data and an issue identifier, and this screen is
     * Loaded. The overview sends -1 for a missing spread or page, and -1 is turned into null here.
     */
    private fun onOverviewResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            return
        }
        val intent = result.data ?: return
        val loadedState = viewModel.getLoadedState() ?: return
        val issueIdentifier =
            IntentCompat.getParcelableExtra(intent, ReplicaOverviewActivity.RESULT_ISSUE_IDENTIFIER, IssueIdentifier::class.java)
                ?: return
        val spreadId = intent
            .getLongExtra(ReplicaOverviewActivity.RESULT_SPREAD_ID, -1)
            .takeIf { it != -1L }
        val pageNumber = intent
            .getIntExtra(ReplicaOverviewActivity.RESULT_PAGE_NUMBER, -1)
            .takeIf { it != -1 }
        val ppData = loadedState.data.publicationsData[issueIdentifier]
        // A spread jump needs both values. Example: spread 42 with page -1 gives a null page
        // number, so ShowReplicaIssue is sent instead.
        if (ppData != null) {
            // We already have data for the issue in the state.
            if (spreadId != null && pageNumber != null) {
                viewModel.sendAction(
                    ReplicaScreenAction.ShowReplicaSpread(
                        issueIdentifier,
                        spreadId,
                        pageNumber,
                    ),
                )
            } else {
                viewModel.sendAction(
                    ReplicaScreenAction.ShowReplicaIssue(issueIdentifier),
                )
            }
        } else {
            // The chosen issue is not in the state, so reopen the screen for it.
            startActivity(
                startActivityIntent(
                    this,
                    getContextIssueIdArg(this),
                    issueIdentifier,
                    spreadId,
                    pageNumber,
                ),
            )
            finish()
        }
    }

    /**
     * Echo and the before/after collapse sources leave the pager where it is. Any other source
     * moves it, and that includes CollapseCurrent. After a CollapseBefore, the position is
     * restored by the corrector when the adapter removes the item.
     */
    private fun changesPosition(source: ReplicaPositionData.PositionChangeSource): Boolean {
        return when (source) {
            PositionChangeSource.CollapseBefore,
            PositionChangeSource.Echo,
            PositionChangeSource.CollapseAfter,
            -> false // don't change

            else -> true
        }
    }

    private fun createCollapsePositionCorrecter(): CollapsePositionCorrecter {
        return CollapsePositionCorrecter(viewBinding.viewPager)
    }

    private fun createEventBus(): EventBus {
        return EventBus.get("replica")
    }

    private fun createPagerAdapter(): ReplicaPagerAdapter {
        // The adapter is given resolveScrollPos, so each spread fragment it creates can ask which
        // side to start on.
        val adapter =
            ReplicaPagerAdapter(this, { i: Int -> resolveScrollPos(i) })
        return adapter
    }

    private fun getAdapterFragment(position: Int): Fragment? {
        // Finds the fragment tagged "f" followed by the adapter's item id. This returns null for a
        // page whose fragment is not attached.
        return supportFragmentManager.findFragmentByTag("f" + adapter.getItemId(position))
    }

    /**
     * Null whenever the state is Loading, so callers skip their work until content exists.
     */
    private fun ReplicaViewModel.getLoadedState(): ReplicaScreenState.Loaded? {
        return state.value as? ReplicaScreenState.Loaded
    }

    private fun createTouchEventDispatcher(): TouchEventDispatcher {
        // Every view accepts touches by default. The close, zoom, overview and previous/next page
        // views are set to STEAL_FROM_PARENTS instead.
        val defaultReceiverFilter = DefaultReceiverFilter(StandardAction.ACCEPT)
        defaultReceiverFilter.actionForIds(
            StandardAction.STEAL_FROM_PARENTS, R.id.close_button,
            R.id.zoom_view, R.id.replica_overview_button, R.id.nextPageView, R.id.prevPageView,
        )
        return TouchEventDispatcher(this, defaultReceiverFilter)
    }

    private fun createViewBinding(): ActivityReplicaBinding {
        // Binds to the first child of the content frame. From Android P on, requireViewById throws
        // if the frame is missing; older versions perform the same check by hand and throw
        // IllegalArgumentException.
        val rootView = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            requireViewById<View>(android.R.id.content)
        } else {
            val result = findViewById<View>(android.R.id.content)
            if (result != null) {
                result
            } else {
                throw IllegalArgumentException(
                    ("ID does not reference a View inside this Activity"),
                )
            }
        }
        return ActivityReplicaBinding.bind((rootView as ViewGroup).getChildAt(0))
    }

    /**
     * The context and issue identifiers are required, and their getters throw
     * IllegalStateException without them. The spread, page, search boxes and destination may each
     * be null.
     */
    private fun createViewModelParams(): ReplicaViewModel.Params {
        val contextIssueId = getContextIssueIdArg(this)
        val issueId = getIssueIdArg(this)
        val searchBoxes = getSearchBoxesArg(this)
        return ReplicaViewModel.Params(
            contextIssueId,
            issueId,
            searchBoxes,
            getSpreadIdArg(this),
            getPageNumberArg(this),
            getDestinationArg(this),
        )
    }

    /**
     * Gives the side a spread fragment should open on, relative to the current pager item.
     * Example: current item 5, so item 4 gets RIGHT and item 6 gets LEFT. For item 5 in Page mode,
     * an even index within the spread (say 0) gets RIGHT. An odd index, Spread mode, or a Loading
     * state gets LEFT.
     */
    private fun resolveScrollPos(i: Int): ReplicaSpreadFragment.ScrollPos {
        val currentPageIndex = viewBinding.viewPager.currentItem
        when {
            i < currentPageIndex -> return ReplicaSpreadFragment.ScrollPos.RIGHT
            i > currentPageIndex -> return ReplicaSpreadFragment.ScrollPos.LEFT
            else -> {
                if (replicaScreenMode == ReplicaScreenMode.Page) {
                    viewModel.getLoadedState()?.let { loadedState ->
                        if (loadedState.currentPageIndexInSpread() % 2 == 0) {
                            return ReplicaSpreadFragment.ScrollPos.RIGHT
                        }
                    }
                }
                return ReplicaSpreadFragment.ScrollPos.LEFT
            }
        }
    }

    /**
     * Only spread fragments get the callback; attachment fragments are left alone.
     */
    private fun onFragmentAttached(fragment: Fragment) {
        if (fragment is ReplicaSpreadFragment) {
            fragment.callback = replicaPageItemCallback
        }
    }

    private fun onBackButtonClicked(view: View?) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onNextPageClicked(view: View?) {
        val pager = viewBinding.viewPager
        // ViewPager2 throws if the current item is changed during a fake drag, so the click is
        // ignored then. ViewPager2 clamps the index, so taps at either end have no effect.
        if (!pager.isFakeDragging) {
            pager.currentItem = pager.currentItem + 1
            pager.currentItem = pager.currentItem
        }
    }

    private fun onPreviousPageClicked(view: View?) {
        val pager = viewBinding.viewPager
        if (!pager.isFakeDragging) {
            pager.currentItem = pager.currentItem - 1
            pager.currentItem = pager.currentItem
        }
    }

    private fun onShareClicked(view: View?) {
        shareSpread()
    }

    /**
     * The panel is made visible before the animators start. It slides up from one root height
     * below and fades in over 500 ms. If the root has not been laid out, its height is 0 and only
     * the fade shows.
     */
    private fun animateAppear() {
        // Create animation to slide the view from bottom to top
        val translateAnimation =
            ObjectAnimator.ofFloat(
                viewBinding.audioPlayerMaxi,
                "translationY",
                viewBinding.root.height.toFloat(),
                0f,
            )

        // Create animation to fade in the view
        val fadeInAnimation =
            ObjectAnimator.ofFloat(
                viewBinding.audioPlayerMaxi,
                "alpha",
                0f,
                1f,
            )

        viewBinding.audioPlayerMaxi.visibility = View.VISIBLE

        // Combine the two animations into a single AnimatorSet
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(fadeInAnimation, translateAnimation)
        animatorSet.duration = 500 // Set the duration of the animation in milliseconds
        animatorSet.start()
    }

    /**
     * The reverse of animateAppear: the panel slides down by the root height and fades to
     * transparent over 500 ms.
     */
    private fun animateHide() {
        // Create animation to slide the view from top to bottom
        val slideDownAnimator =
            ObjectAnimator.ofFloat(
                viewBinding.audioPlayerMaxi,
                "translationY",
                0f,
                viewBinding.root.height.toFloat(),
            )

        // Create animation to fade out the view
        val fadeOutAnimator =
            ObjectAnimator.ofFloat(
                viewBinding.audioPlayerMaxi,
                "alpha",
                1f,
                0f,
            )

        // Combine the two animations into a single AnimatorSet
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(slideDownAnimator, fadeOutAnimator)
        animatorSet.duration = 500 // Set the duration of the animation in milliseconds
        animatorSet.start()
    }

    private fun showMaxiPlayer() {
        maxiPlayerDisplayed = true
        animateAppear()
    }

    private fun hideMaxiPlayer() {
        animateHide()
    }

    private fun updateAudioPlayerModel(model: AudioPlayerView.AudioPlayerModel) {
        // The small player button shows only while the player state is active. The maxi panel
        // receives every model.
        viewBinding.audioPlayerButton.isVisible = model.playerState.isActive
        viewBinding.audioPlayerMaxi.updatePlayerModel(model)
    }

    private fun setupAudioPlayer(audioPlayerViewModel: AudioPlayerViewModel) {
        // Audio state observation starts before uiState is observed. The LiveData observer is
        // bound to this activity, so updates arrive only while it is started.
        audioPlayerViewModel.startObservingAudioState()
        audioPlayerViewModel.uiState.observe(this) { state ->
            updateAudioPlayerModel(state)
        }

        // Each maxi panel control is routed to the matching AudioPlayerViewModel call through the
        // small helpers below.
        viewBinding.audioPlayerButton.setOnClickListener {
            showMaxiPlayer()
        }

        viewBinding.audioPlayerMaxi.setAudioPlayerMaxiCloseClickListener {
            hideMaxiPlayer()
        }

        viewBinding.audioPlayerMaxi.setOnControlButtonClickListener {
            onControlButtonClicked(audioPlayerViewModel)
        }

        viewBinding.audioPlayerMaxi.setOnSkipBackClicked {
            skipBack(audioPlayerViewModel)
        }

        viewBinding.audioPlayerMaxi.setOnSkipForwardClicked {
            skipForward(audioPlayerViewModel)
        }

        viewBinding.audioPlayerMaxi.setOnNextClicked {
            skipToNext(audioPlayerViewModel)
        }

        viewBinding.audioPlayerMaxi.setOnPreviousClicked {
            skipToPrevious(audioPlayerViewModel)
        }

        viewBinding.audioPlayerMaxi.setOnSeekToListener {
            seekToPosition(audioPlayerViewModel, it)
        }

        viewBinding.audioPlayerMaxi.setOnQueueItemSwipedToDismissListener {
            removeQueueItem(audioPlayerViewModel, it)
        }

        viewBinding.audioPlayerMaxi.setOnClearQueueItemsClickedListener {
            clearQueue(audioPlayerViewModel)
        }

        viewBinding.audioPlayerMaxi.setOnQueueItemClickedListener {
            playSelectedQueueItem(audioPlayerViewModel, it)
        }
    }

    private fun onControlButtonClicked(model: AudioPlayerViewModel) {
        model.controlButtonClicked()
    }

    private fun skipBack(model: AudioPlayerViewModel) {
        model.skipBackClicked()
    }

    private fun skipForward(model: AudioPlayerViewModel) {
        model.skipForwardClicked()
    }

    private fun skipToNext(model: AudioPlayerViewModel) {
        model.onSkipToNextClicked()
    }

    private fun skipToPrevious(model: AudioPlayerViewModel) {
        model.onSkipToPreviousClicked()
    }

    private fun seekToPosition(model: AudioPlayerViewModel, position: Int) {
        model.userChangedPosition(position)
    }

    private fun removeQueueItem(model: AudioPlayerViewModel, id: Long) {
        model.queueItemRemoved(id)
    }

    private fun clearQueue(model: AudioPlayerViewModel) {
        model.queueCleared()
    }

    private fun playSelectedQueueItem(model: AudioPlayerViewModel, id: Long) {
        model.playSelectedQueueItem(id)
    }
    private fun shareSpread() {
        // Always takes the Spread-mode item, whatever the current mode. If that item is not a
        // ReplicaSpreadItem, or its first page number is negative, an error dialog with only an OK
        // button is shown. Otherwise an indeterminate progress dialog stays up while
        // ShareSpreadJob runs through ApiRequestHandler; both callbacks given to the job dismiss
        // it.
        val loadedState = viewModel.getLoadedState() ?: return
        val spread = (
            loadedState.currentReplicaItem(ReplicaScreenMode.Spread)
                as? ReplicaSpreadItem
            )
            ?.spread
        if (spread == null || spread.firstPageNumber < 0) {
            val errorBinding = DialogErrorBinding.inflate(layoutInflater)
            errorBinding.titleLabel.setText(
                se.synenia.media.reader.base.R.string.share_spread_error_title,
            )
            errorBinding.messageLabel.setText(
                se.synenia.media.reader.base.R.string.share_spread_error_message,
            )
            val builder = AlertDialog.Builder(this)
            builder.setView(errorBinding.root)
            // show creates and shows the dialog, and the OK listener set afterwards dismisses that
            // instance.
            val dialog = builder.show()
            errorBinding.okButton.setOnClickListener {
                dialog.dismiss()
            }
            errorBinding.cancelButton.visibility = View.GONE
        } else {
            val progressDialog =
                ProgressDialog(this).apply {
                    isIndeterminate = true
                    setMessage(
                        getString(se.synenia.media.reader.base.R.string.retrieving_share_url),
                    )
                    show()
                }
            val job =
                ShareSpreadJob(
                    this,
                    spread.partialId,
                    { progressDialog.dismiss() },
                    { progressDialog.dismiss() },
                )
            ApiRequestHandler.postRequest(job)
        }
    }

    /**
     * Runs on every Loaded emission, rebinding listeners each time. The overview click closure
     * captures this exact state and mode, so a tap uses the latest rendered state.
     */
    private fun showLoadedState(
        state: ReplicaScreenState.Loaded,
        lastReadMode: ReplicaScreenMode,
    ) {
        viewBinding.replicaLayout.visibility = View.VISIBLE
        viewBinding.contentProgressBar.visibility = View.GONE
        viewBinding.prevPageView.setOnClickListener(this::onPreviousPageClicked)
        viewBinding.nextPageView.setOnClickListener(this::onNextPageClicked)
        viewBinding.replicaOverviewButton.setOnClickListener {
            showOverviewFromLoaded(
                state,
                lastReadMode,
            )
        }

        // The share button is hidden and its listener cleared when sharing is disabled for the
        // mode, so a hidden button cannot fire.
        if (state.shareSpreadEnabled(lastReadMode)) {
            viewBinding.shareButton.visibility = View.VISIBLE
            viewBinding.shareButton.setOnClickListener(this::onShareClicked)
        } else {
            viewBinding.shareButton.setOnClickListener(null)
            viewBinding.shareButton.visibility = View.GONE
        }

        if (state.isSecondaryReadingMode(lastReadMode)) {
            // Secondary reading mode uses the chevron padding on the close button.
            val chevronPadding = resources.getDimensionPixelSize(R.dimen.close_button_chevron_padding)
            viewBinding.closeButton.setPadding(
                chevronPadding,
                chevronPadding,
                chevronPadding,
                chevronPadding,
            )
        }

        viewBinding.pagenumLabel.text = state.pageNumberLabel(resources, lastReadMode)
        val prevButtonEnabled = state.prevButtonEnabled(lastReadMode)
        val nextButtonEnabled = state.nextButtonEnabled(lastReadMode)
        // Each arrow shows either its icon or its loading spinner, and is enabled from the state
        // for the current mode.
        setIssueNavigationButtonState(
            viewBinding.prevPageView,
            viewBinding.icReplicaPrev,
            viewBinding.prevReplicaProgress,
            prevButtonEnabled,
            state.prevLoadingVisible(lastReadMode),
        )
        setIssueNavigationButtonState(
            viewBinding.nextPageView,
            viewBinding.icReplicaNext,
            viewBinding.nextReplicaProgress,
            nextButtonEnabled,
            state.nextLoadingVisible(lastReadMode),
        )
        ViewUtils.enforceReLayout(viewBinding.pagenumLabel)
        viewBinding.replicaBrowseButton.requestLayout()

        // Loading submits an empty list, so an empty adapter here means this is the first content
        // since loading. That makes the first jump unanimated.
        val isInitial = adapter.itemCount == 0

        // For collapse sources the target index is stored before the new list is submitted. The
        // corrector then applies it when the adapter reports the collapsed item's removal.
        when (state.positionData.positionChangeSource) {
            PositionChangeSource.CollapseCurrent,
            PositionChangeSource.CollapseBefore,
            -> {
                collapseItemPositionCorrector.setPendingPosition(
                    state.adapterPosition(lastReadMode).value,
                )
            }

            else -> Unit
        }
        // setCurrentPosition is passed with the list as a callback rather than called here.
        adapter.submit(
            state.replicaItems(lastReadMode),
            { setCurrentPosition(isInitial, state, lastReadMode) },
        )
    }

    /**
     * Opens the overview at the spread matching the Spread-mode item. A spread item gives its own
     * id. An interstitial is mapped to a spread id through its publication's issue, using the ad
     * slot's part id and page number, and yields null when either lookup fails. Page and
     * attachment items give null. The issue identifier comes from the current mode's publication
     * data.
     */
    private fun showOverviewFromLoaded(
        loaded: ReplicaScreenState.Loaded,
        mode: ReplicaScreenMode,
    ) {
        val pub = loaded.currentPublicationData(mode)
        val item = loaded.currentReplicaItem(ReplicaScreenMode.Spread)

        val spreadId = when (item) {
            is ReplicaSpreadItem -> item.spread.id
            is InterstitialItem -> {
                loaded
                    .getPublicationData(item.publicationId)
                    ?.let {
                        it.issue?.getReplicaSpreadIdByPartIdAndPageNumber(
                            item.adSlot.partId,
                            item.adSlot.pageNumber,
                        )
                    }
            }

            is ReplicaPageItem,
            is ReplicaAttachmentItem,
            -> {
                null
            }
        }
        val intent = ReplicaOverviewActivity.startActivityIntent(
            this,
            loaded.data.contextPublicationId,
            pub.issue.identifier,
            spreadId,
        )
        overviewScreenLauncher.launch(intent)
    }

    private fun setCurrentPosition(
        isInitial: Boolean,
        loadedState: ReplicaScreenState.Loaded,
        mode: ReplicaScreenMode,
    ) {
        // Nothing moves during a fake drag, since ViewPager2 would throw. The first content jumps
        // without animation; later moves scroll smoothly. Example: first Loaded state, position 3,
        // so setCurrentItem(3, false). An Echo source leaves the pager alone.
        val currentDrag = viewBinding.viewPager.isFakeDragging
        val needToChangePosition =
            isInitial || changesPosition(loadedState.positionData.positionChangeSource)
        if (!currentDrag && needToChangePosition) {
            val position = loadedState.adapterPosition(mode).value
            viewBinding.viewPager.setCurrentItem(position, !isInitial)
        }
    }

    private fun showLoadingState() {
        // Listeners are cleared so taps do nothing while loading. The empty list makes the next
        // Loaded state count as initial.
        viewBinding.prevPageView.setOnClickListener(null)
        viewBinding.nextPageView.setOnClickListener(null)
        viewBinding.replicaOverviewButton.setOnClickListener(null)
        viewBinding.shareButton.setOnClickListener(null)

        viewBinding.replicaLayout.visibility = View.GONE
        viewBinding.contentProgressBar.visibility = View.VISIBLE

        adapter.submit(emptyList())
    }

    private fun setIssueNavigationButtonState(
        button: View,
        icon: ImageView,
        progress: ProgressBar,
        buttonEnabled: Boolean,
        progressVisible: Boolean,
    ) {
        // The loading spinner replaces the icon. The enabled flag is set on both the button and
        // the icon.
        icon.visibility = if (progressVisible) View.GONE else View.VISIBLE
        progress.visibility = if (progressVisible) View.VISIBLE else View.GONE
        button.isEnabled = buttonEnabled
        icon.isEnabled = buttonEnabled
    }

    /**
     * Only exactly 100 hides the bar; any other value leaves it unchanged.
     */
    private fun updateProgress(progressRecord: IssueProgressRecord) {
        if (progressRecord.progress == 100) {
            viewBinding.progressBar.visibility = View.GONE
        }
    }

    private fun onArticleUpdated() {
        // Scrolls the spread fragment at the current adapter position after an article update. An
        // even index within the spread scrolls right and an odd one scrolls left; for example,
        // index 1 calls scrollToLeft. Nothing happens if that fragment or its view does not exist.
        viewModel.getLoadedState()?.let { state ->
            val fragment = getAdapterFragment(
                state.adapterPosition(
                    replicaScreenMode,
                ).value,
            )
            if (fragment is ReplicaSpreadFragment && fragment.view != null) {
                if (state.currentPageIndexInSpread() % 2 == 0) {
                    fragment.scrollToRight()
                } else {
                    fragment.scrollToLeft()
                }
            }
        }
    }

    private fun getLastReadModeState(bundle: Bundle): ReplicaScreenMode? {
        // Returns null when no mode was saved or the stored value has another type.
        return BundleCompat.getSerializable(bundle, STATE_LAST_SCREEN_MODE, ReplicaScreenMode::class.java)
    }

    /**
     * Holds one pending pager index that the next item-range removal consumes. The removal resets
     * the index to absent, and then the pager jumps there without animation unless a fake drag is
     * running; in that case the index is dropped. Example: pending 4, then a removal gives
     * setCurrentItem(4, false), and a second removal does nothing. Inserts and changes leave the
     * pending index waiting.
     */
    class CollapsePositionCorrecter(
        private val viewPager: ViewPager2,
    ) : RecyclerView.AdapterDataObserver() {
        /**
         * Atomic so reading and clearing happen in one getAndSet.
         */
        private val pendingCurrentPosition = AtomicInteger(POSITION_ABSENT)

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            val pendingPosition = pendingCurrentPosition.getAndSet(POSITION_ABSENT)
            // Negative values, including the absent marker, are ignored, so setting -1 clears any
            // pending jump.
            if (pendingPosition >= 0) {
                if (!viewPager.isFakeDragging) {
                    viewPager.setCurrentItem(pendingPosition, false)
                }
            }
        }

        fun setPendingPosition(position: Int) {
            pendingCurrentPosition.getAndSet(position)
        }

        companion object {
            private const val POSITION_ABSENT = -1
        }
    }

    companion object {
        private const val ARG_CONTEXT_ISSUE_ID = "context_issue_id"
        private const val ARG_ISSUE_ID = "issue_id"
        private const val ARG_SPREAD_ID = "spread_id"

        private const val ARG_PAGE_NUMBER = "page_number"
        private const val ARG_SEARCH_BOXES = "search_boxes"
        private const val ARG_DESTINATION = "destination"
        private const val STATE_LAST_SCREEN_MODE = "replica_screen_mode"

        private const val TAG_ADS_DIALOG = "ads_dialog"

        /**
         * Opens the context issue itself, with no spread, page or search boxes.
         */
        @JvmStatic
        fun startActivityIntent(
            context: Context,
            contextIssueIdentifier: IssueIdentifier,
        ): Intent {
            return startActivityIntent(context, contextIssueIdentifier, contextIssueIdentifier, null)
        }

        @JvmStatic
        fun startActivityWithDestinationIntent(
            context: Context,
            contextIssueIdentifier: IssueIdentifier,
            issueIdentifier: IssueIdentifier,
            destination: ReplicaSubDestination,
        ): Intent {
            // Opens at a sub-destination, with no spread, page or search boxes.
            return baseStartActivityIntent(
                context,
                contextIssueIdentifier,
                issueIdentifier,
                null,
                null,
                destination = destination,
            )
        }

        @JvmStatic
        fun startActivityIntent(
            context: Context,
            contextIssueIdentifier: IssueIdentifier,
            issueIdentifier: IssueIdentifier,
        ): Intent {
            return startActivityIntent(context, contextIssueIdentifier, issueIdentifier, null)
        }

        @JvmStatic
        fun startActivityIntent(
            context: Context,
            contextIssueIdentifier: IssueIdentifier,
            issueIdentifier: IssueIdentifier,
            spreadId: Long?,
        ): Intent {
            return startActivityIntent(
                context,
                contextIssueIdentifier,
                issueIdentifier,
                spreadId,
                null,
            )
        }

        @JvmStatic
        fun startActivityIntent(
            context: Context,
            contextIssueIdentifier: IssueIdentifier,
            issueIdentifier: IssueIdentifier,
            spreadId: Long?,
            pageNumber: Int?,
        ): Intent {
            return startActivityIntent(
                context,
                contextIssueIdentifier,
                issueIdentifier,
                spreadId,
                pageNumber,
                null,
            )
        }

        @JvmStatic
        fun startActivityIntent(
            context: Context,
            contextIssueIdentifier: IssueIdentifier,
            issueIdentifier: IssueIdentifier,
            spreadId: Long?,
            pageNumber: Int?,
            searchBoxes: ReplicaSearchBoxes?,
        ): Intent {
            // A -1 spread id or page number counts as absent and adds no extra. Example: spreadId
            // -1 writes nothing, so getSpreadIdArg later returns null.
            return baseStartActivityIntent(
                context, contextIssueIdentifier, issueIdentifier, spreadId?.takeIf { it != -1L },
                pageNumber?.takeIf { it != -1 }, searchBoxes,
            )
        }

        private fun baseStartActivityIntent(
            context: Context,
            contextIssueIdentifier: IssueIdentifier,
            issueIdentifier: IssueIdentifier,
            spreadId: Long?,
            pageNumber: Int?,
            searchBoxes: ReplicaSearchBoxes? = null,
            destination: ReplicaSubDestination? = null,
        ): Intent {
            // Only non-null values become extras, so the getters' defaults stand for an absent
            // value.
            return Intent(context, ReplicaActivity::class.java).apply {
                putExtra(ARG_CONTEXT_ISSUE_ID, contextIssueIdentifier)
                putExtra(ARG_ISSUE_ID, issueIdentifier)
                if (spreadId != null) {
                    putExtra(ARG_SPREAD_ID, spreadId)
                }
                if (pageNumber != null) {
                    putExtra(ARG_PAGE_NUMBER, pageNumber)
                }
                if (searchBoxes != null) {
                    putExtra(ARG_SEARCH_BOXES, searchBoxes)
                }
                if (destination != null) {
                    putExtra(ARG_DESTINATION, destination)
                }
            }
        }

        private fun getDestinationArg(activity: ReplicaActivity): ReplicaSubDestination? {
            return IntentCompat.getParcelableExtra(
                activity.intent,
                ARG_DESTINATION,
                ReplicaSubDestination::class.java,
            )
        }

        private fun getContextIssueIdArg(activity: ReplicaActivity): IssueIdentifier {
            return IntentCompat.getParcelableExtra(
                activity.intent,
                ARG_CONTEXT_ISSUE_ID,
                IssueIdentifier::class.java,
            ) ?: throw IllegalStateException("Context issue ID should be provided")
        }

        private fun getIssueIdArg(activity: ReplicaActivity): IssueIdentifier {
            return IntentCompat.getParcelableExtra(
                activity.intent,
                ARG_ISSUE_ID,
                IssueIdentifier::class.java,
            ) ?: throw IllegalStateException("Issue ID should be provided")
        }

        private fun getSpreadIdArg(activity: ReplicaActivity): Long? {
            // Long.MIN_VALUE is the marker for a missing extra. Any stored value is returned as
            // is.
            return activity.intent.getLongExtra(
                ARG_SPREAD_ID,
                Long.MIN_VALUE,
            ).takeIf { it > Long.MIN_VALUE }
        }

        private fun getPageNumberArg(activity: ReplicaActivity): Int? {
            // Int.MIN_VALUE is the marker for a missing page number, the same way as for the
            // spread id.
            return activity.intent.getIntExtra(
                ARG_PAGE_NUMBER,
                Int.MIN_VALUE,
            ).takeIf { it > Int.MIN_VALUE }
        }

        private fun getSearchBoxesArg(activity: ReplicaActivity): ReplicaSearchBoxes? {
            return IntentCompat.getParcelableExtra(
                activity.intent,
                ARG_SEARCH_BOXES,
                ReplicaSearchBoxes::class.java,
            )
        }
    }
}
