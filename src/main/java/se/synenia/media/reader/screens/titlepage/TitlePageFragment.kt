/*
 * Shows a scrollable grid of publication previews for one title, driven by an MVI view model that
 * receives user actions and returns states and one-off side effects. onViewCreated binds the
 * layout, sets up the list and observes the view model, sending states to render and side effects
 * to handleSideEffect. onStart posts ViewLoaded, adds a header-visibility scroll listener and
 * converts the adapter's action stream into view-model actions. Paging depends on isFinished and
 * isOccupied: render copies them from each data state, and the paging scroll listener checks them
 * before asking for more items. The hosting activity must implement TitlePageFragmentHostActivity,
 * which receives the identifier of an issue the user opens.
 */
package se.synenia.media.reader.screens.titlepage

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.orbitmvi.orbit.viewmodel.observe
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.databinding.FragmentTitlePageBinding
import se.synenia.media.reader.dialog.PurchaseModalDialog
import se.synenia.media.reader.dialog.SubscriptionModalDialog
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.mvi.MviFragment
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.replica.ReplicaNavigationHelper
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.screens.ConnectionErrorViewUtil
import se.synenia.media.reader.screens.adapter.GridItemWithPadding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.screens.adapter.PublicationLayoutManager
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.startpage.model.TabPage
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media
import autodispose2.autoDispose
import io.reactivex.rxjava3.functions.Consumer
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat

class TitlePageFragment : BaseFragment(R.layout.fragment_title_page), MviFragment<TitlePageState, TitlePageSideEffect> {

    companion object {

        const val ARG_TITLE_ID = "ARG_TITLE_ID"
        /**
         * Number of items from the end of the list at which the next page is requested.
         */
        private const val VISIBLE_THRESHOLD = 10

        /**
         * Puts the title id into the arguments; readTitleId throws if a fragment is created any
         * other way and titleId is then read.
         */
        fun newInstance(titleId: Int): TitlePageFragment {
            return TitlePageFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TITLE_ID, titleId)
                }
            }
        }
    }

    /**
     * Resolved through Koin with titleId as its parameter, so the first access to the view model
     * also reads the arguments.
     */
    private val viewModel: TitlePageViewModel by viewModel(parameters = { createViewModelParameters() })
    private val titleId: Int by lazy { readTitleId() }

    private val adapter: PublicationPreviewAdapter by lazy { createAdapter() }

    /**
     * Resolved only on first use, which is when an issue is opened; a host of the wrong type turns
     * the ClassCastException into an IllegalStateException with a clear message.
     */
    private val host: TitlePageFragmentHostActivity by lazy {
        try {
            activity as TitlePageFragmentHostActivity
        } catch (e: ClassCastException) {
            throw IllegalStateException("TitlePageFragment must be used inside activity implementing TitlePageFragmentHostActivity")
        }
    }

    /**
     * Assigned in setupAdapter during onViewCreated; the scroll listeners and
     * isTitleHeaderHiddenInList read it, so they must not run before the view exists.
     */
    private lateinit var layoutManager: GridLayoutManager

    /**
     * Non-null only between onViewCreated and onDestroyView; render and onStart use safe calls, so
     * they do nothing outside that window.
     */
    private var binding: FragmentTitlePageBinding? = null
    /**
     * True once the state reports that no more pages exist; the paging listener then stops
     * requesting.
     */
    private var isFinished: Boolean = false
    /**
     * Set locally as soon as a page is requested, so further scroll events do not request it
     * again; the next data state overwrites it with the view model's value.
     */
    private var isOccupied: Boolean = false


    /**
     * Lets the fragment hand the chosen issue identifier to its activity before the view model
     * handles the click.
     */
    interface TitlePageFragmentHostActivity {

        var issueIdentifierToOpen: IssueIdentifier?
    }

    private fun createViewModelParameters() = parametersOf(titleId)

    private fun readTitleId(): Int {
        // Both a missing bundle and a bundle without the key end in IllegalArgumentException.
        return if (arguments != null && requireArguments().containsKey(ARG_TITLE_ID)) {
            requireArguments().getInt(ARG_TITLE_ID)
        } else {
            throw IllegalArgumentException("ARG_TITLE_ID must be provided as argument to TitlePage")
        }
    }


    private fun createAdapter() = PublicationPreviewAdapter()

    /**
     * Does nothing when the fragment is detached; onLoggedIn is passed to the dialog as its
     * callback.
     */
    private fun displayPurchaseDialog(
        issueIdentifier: IssueIdentifier,
        thumbnail: Media?,
        name: String,
        onLoggedIn: () -> Unit
    ) {
        activity?.let {
            PurchaseModalDialog.newInstance(issueIdentifier, thumbnail, name) { onLoggedIn() }.show(it)
        }
    }

    private fun displaySubscriptionDialog() {
        activity?.let {
            SubscriptionModalDialog
                .newInstance().show(it)
        }
    }

    private fun hideConnectionErrorView(binding: FragmentTitlePageBinding) {
        binding.noInternetHolder.root.visibility = View.GONE
    }

    /**
     * True only when the first item is not the first visible position, the list is not empty and
     * the first item's view type equals 8.
     */
    private fun isTitleHeaderHiddenInList(): Boolean {
        return layoutManager.findFirstVisibleItemPosition() != 0 && adapter.itemCount > 0 &&
                adapter.getItemViewType(0) == 8
    }

    private fun getLastVisibleItemPosition() = layoutManager.findLastVisibleItemPosition()

    /**
     * Opens the start page activity and passes the tab type as an extra, so it shows the
     * my-content tab.
     */
    private fun openMyContent() {
        val intent: Intent = Intent(context, StartPageActivity::class.java)
        intent.putExtra("se.synenia.media.reader.activity.extra.ARG_OPEN_TAB", TabPage.TabPageType.MY_CONTENT)
        startActivity(intent)
    }

    /**
     * The retry callback comes from the view model's Login side effect and is handed to the login
     * flow.
     */
    private fun runLoginFlow(retryCallback: Runnable) {
        AuthorityFactory.getAuthority().login(retryCallback)
    }

    /**
     * Stable ids are enabled before the adapter is attached, because RecyclerView does not allow
     * changing that setting once observers are registered.
     */
    private fun setupAdapter(binding: FragmentTitlePageBinding) {
        adapter.setHasStableIds(true)
        binding.titleList.addItemDecoration(GridItemWithPadding())

        layoutManager = PublicationLayoutManager(requireContext())
        binding.titleList.layoutManager = layoutManager
        binding.titleList.itemAnimator = PreviewItemAnimator()
        adapter.setHasStableIds(true)
        binding.titleList.adapter = adapter
        // Requests the next page when the last visible position comes within VISIBLE_THRESHOLD of
        // the end. For example, with 40 items and the last visible item at 30, 40 <= 30 + 10 holds
        // and ReachedBottomOfPage is posted. At 29 it is not posted.
        binding.titleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val totalItemCount: Int = layoutManager.itemCount
                val lastVisibleItem = getLastVisibleItemPosition()
                if (!isOccupied && !isFinished) {
                    if (totalItemCount <= lastVisibleItem + VISIBLE_THRESHOLD) {
                        // ReachedBottomOfPage
                        viewModel.postAction(TitlePageViewAction.ReachedBottomOfPage)
                        isOccupied = true
                    }
                }
            }
        })
    }

    private fun showConnectionErrorView(binding: FragmentTitlePageBinding, cause: NoInternetCause, textColor: Int) {
        // Returns early while the error view is already showing, so repeated error states do not
        // set it up again.
        if (binding.noInternetHolder.root.visibility == View.VISIBLE) return

        // The two lambdas wire the error view's buttons to the same view-model actions that the
        // adapter's buttons use.
        ConnectionErrorViewUtil.displayConnectionErrorView(
            cause,
            binding.noInternetHolder,
            {
                openMyContentClick()
            },
            {
                onRetryClick()
            }, textColor
        )
    }

    private fun openMyContentClick() {
        // Posted only while attached, because the resulting side effect starts an activity from
        // the fragment's context.
        if (activity != null)
            viewModel.postAction(TitlePageViewAction.OpenMyContentClickAction)
    }

    private fun onRetryClick() {
        viewModel.postAction(TitlePageViewAction.RetryClickAction)
    }

    private fun onBackClick() {
        viewModel.postAction(TitlePageViewAction.BackPressed)
    }

    /**
     * The adapter is a lazy field that outlives the view, so it is detached from the RecyclerView
     * before the binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.titleList?.adapter = null
        binding = null
    }

    override fun onStart() {
        super.onStart()

        // Reports whether the header is hidden on every scroll and scroll-state change; the view
        // model decides from this whether to show the top bar header.
        binding?.titleList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                viewModel.postAction(TitlePageViewAction.IsListHeaderHidden(isTitleHeaderHiddenInList()))
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                viewModel.postAction(TitlePageViewAction.IsListHeaderHidden(isTitleHeaderHiddenInList()))
            }
        })

        // Posted on every start, not just the first, together with a title-open analytics event.
        viewModel.postAction(TitlePageViewAction.ViewLoaded)
        Analytics.sendTitleOpen(titleId)

        // Maps each adapter action to a view-model action or to null. OpenArticle,
        // OpenReplicaSpreadAction and TitleOverviewClickedAction give null, which becomes an empty
        // Optional because RxJava streams cannot carry null values.
        adapter.actionStream.map {
            when (it) {
                is PublicationPreviewAdapter.PublicationPreviewActions.CollapseTextClickAction -> {
                    TitlePageViewAction.CollapseTextAction(it.item.itemId, it.collapse)
                }
                is PublicationPreviewAdapter.PublicationPreviewActions.DeleteClickAction -> {
                    TitlePageViewAction.DeleteClickAction(it.item)
                }
                is PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction -> {
                    TitlePageViewAction.DownloadClickAction(it.item)
                }
                is PublicationPreviewAdapter.PublicationPreviewActions.OpenArticle -> {
                    null
                }
                is PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue -> {
                    // The host gets the identifier before ItemClickAction reaches the view model,
                    // so it is already set when any resulting side effect runs.
                    host.issueIdentifierToOpen = it.item.issueIdentifier
                    TitlePageViewAction.ItemClickAction(it.item)
                }
                is PublicationPreviewAdapter.PublicationPreviewActions.RetryClickAction -> {
                    TitlePageViewAction.RetryClickAction
                }
                is PublicationPreviewAdapter.PublicationPreviewActions.OpenMyContentClickAction -> {
                    TitlePageViewAction.OpenMyContentClickAction
                }
                is PublicationPreviewAdapter.PublicationPreviewActions.OpenReplicaSpreadAction -> {
                    null
                }
                is PublicationPreviewAdapter.PublicationPreviewActions.TitleOverviewClickedAction -> {
                    null
                }
                is PublicationPreviewAdapter.PublicationPreviewActions.IconClickedAction -> {
                    TitlePageViewAction.IconClickAction(it.itemId, it.token)
                }
            }?.let {
                return@map Optional.ofValue(it)
            }

            Optional.empty<TitlePageViewAction>()
        }.autoDispose(lifecycleScopeProvider)
                .subscribe(Consumer {
                    // Empty Optionals, the ignored adapter actions, are dropped here.
                    if (it.value != null)
                        viewModel.postAction(it.value)
                })
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentTitlePageBinding.bind(view)

        binding?.apply {
            backButton.setOnClickListener {
                onBackClick()
            }
            setupAdapter(this)
        }

        // Ties state and side-effect delivery to this fragment's lifecycle.
        viewModel.observe(this, state = ::render, sideEffect = ::handleSideEffect)
    }

    /**
     * Only a data state updates the list and top bar; an error state shows the connection error
     * view over the unchanged content.
     */
    override fun render(state: TitlePageState) {
        binding?.let {
            when (state) {
                is TitlePageState.TitlePageData -> {
                    hideConnectionErrorView(it)

                    adapter.setItems(state.items)

                    // Refreshes both paging flags from the state, which clears the local
                    // isOccupied that the paging listener set.
                    isFinished = state.isFinished
                    isOccupied = state.isOccupied

                    // The text and visibility are set only when they differ from what is shown.
                    if (it.titleLabel.text.toString() != state.topHeader) {
                        it.titleLabel.text = state.topHeader
                    }

                    val visibility = if (state.showTopBarHeader) View.VISIBLE else View.GONE
                    if (it.titleLabel.visibility != visibility)
                        it.titleLabel.visibility = visibility

                    val activity = requireActivity()
                    // Colors come from the state and are resolved against the activity before they
                    // are applied to the bar, label and back icon.
                    val textColor = state.topBarTextColor.resolveColor(activity)
                    val backgroundColor = state.topBarBackgroundColor.resolveColor(activity)

                    it.topBar.setBackgroundColor(backgroundColor)
                    it.titleLabel.setTextColor(textColor)
                    it.backButton.imageTintList = ColorStateList.valueOf(textColor)

                    val window: Window = activity.window

                    // A dark bar gets light status bar icons. Black has luminance 0, so
                    // isAppearanceLightStatusBars becomes false; white has luminance 1, so it
                    // becomes true and the icons are drawn dark.
                    val useDarkTheme = ColorUtils.calculateLuminance(backgroundColor) < 0.5
                    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !useDarkTheme
                }
                is TitlePageState.TitlePageError -> {
                    // Error state
                    showConnectionErrorView(it, state.cause, state.textColor)
                }
            }
        }
    }

    /**
     * Each side effect is handled once; the branches that need the activity skip silently when the
     * fragment is detached.
     */
    override fun handleSideEffect(sideEffect: TitlePageSideEffect) {
        when (sideEffect) {
            is TitlePageSideEffect.ClosePageEffect -> {
                activity?.onBackPressed()
            }
            is TitlePageSideEffect.OpenMyContentPageEffect -> {
                openMyContent()
            }
            is TitlePageSideEffect.OpenIssueEffect -> {
                activity?.let {
                    ReplicaNavigationHelper.openIssue(
                        sideEffect.contextIssueIdentifier,
                        sideEffect.issue,
                        sideEffect.partId,
                        sideEffect.articleId,
                        sideEffect.pageNr,
                        it
                    )
                }
            }
            is TitlePageSideEffect.Login -> {
                runLoginFlow(sideEffect.retryCallback)
            }
            is TitlePageSideEffect.DisplaySubscriptionDialog -> {
                displaySubscriptionDialog()
            }
            is TitlePageSideEffect.DisplayPurchaseDialog -> {
                displayPurchaseDialog(
                    sideEffect.issueIdentifier,
                    sideEffect.thumbnail,
                    sideEffect.name,
                    sideEffect.retryCallback
                )
            }
        }
    }

    /**
     * Holds an optional action in the RxJava stream, where null cannot be sent; value is null only
     * for an instance made by empty().
     */
    class Optional<T> private constructor(val value: T?) {
        companion object {

            fun <T> empty(): Optional<T> {
                return Optional(null)
            }

            fun <T> ofValue(value: T): Optional<T> {
                return Optional(value)
            }
        }
    }
}
