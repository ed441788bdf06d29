/*
 * Shows one replica item, either a single page or a two-page spread, inside a zoomable scroll
 * view, and works with a host ViewPager2 reached through Callback. onViewCreated collects the
 * activity-scoped view model's Loaded state, reduces it to a State of item, issue and search
 * boxes, and for each distinct State sets up the page views, rebuilds the zoom view's listeners
 * and downloads the page images. Zoom view listeners turn single taps into box actions, double
 * taps into zoom steps and horizontal overscroll into fake drags of the pager. Scroll position,
 * zoom state and the search-box flag survive recreation through the saved-instance bundle, while
 * the binding and listener fields live only between onViewCreated and onDestroyView.
 */
package se.synenia.media.reader.replica.screens

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.postDelayed
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.FragmentReplicaSpreadBinding
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.math.Vector
import se.synenia.media.reader.replica.ReplicaAnalyticEffect
import se.synenia.media.reader.replica.ReplicaPageView
import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.replica.screens.state.ReplicaScreenSideEffect
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState
import se.synenia.media.reader.replica.screens.state.replicaScreenMode
import se.synenia.media.reader.reporting.Crashlytics
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.touch_dispatcher.DoubleClickListener
import se.synenia.media.reader.touch_dispatcher.TouchEventDispatcher
import se.synenia.media.reader.utils.ScrollTracker
import se.synenia.media.reader.utils.ViewUtils
import se.synenia.media.reader.utils.isUrlValidForBrowser
import se.synenia.media.reader.web.openAppOrBrowser
import se.synenia.media.reader.widget.MagicLayout
import se.synenia.media.reader.widget.PrenlyScrollView
import se.synenia.media.reader.widget.ZoomView
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.ReplicaPage
import se.synenia.prenly.domain.model.archive.ReplicaPageBox
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxType
import timber.log.Timber

class ReplicaSpreadFragment : BaseFragment(R.layout.fragment_replica_spread) {

    /**
     * Side the spread should stay scrolled to; LEFT and RIGHT are reapplied by the layout-change
     * listener whenever the zoom view's bounds change, CENTER is never reapplied.
     */
    private var scrollPosition: ScrollPos = ScrollPos.CENTER
    /**
     * Zoom state waiting to be applied; set from the saved bundle or in onSaveInstanceState,
     * consumed once by the attach listener for spreads and then cleared.
     */
    private var savedZoomState: ZoomView.State? = null
    private val viewModel: ReplicaViewModel by activityViewModel()
    /**
     * Supplied by the host; every use goes through a safe call, so a null callback only disables
     * pager dragging, tap dispatch and the magic map.
     */
    var callback: Callback? = null
    /**
     * Non-null only between onViewCreated and onDestroyView; methods that need it either return
     * quietly or throw IllegalStateException when it is null.
     */
    private var viewBinding: FragmentReplicaSpreadBinding? = null

    /**
     * Each listener instance is kept so clearZoomViewListeners can remove exactly the one that was
     * added; without these fields, repeated setup would stack listeners on the zoom view.
     */
    private var zoomViewOnScrollListener: PrenlyScrollView.OnScrollListener? = null
    private var zoomViewOnZoomListener: ZoomView.OnZoomListener? = null
    private var zoomViewOnAttachStateChangeListener: View.OnAttachStateChangeListener? = null
    private var zoomViewOnLayoutChangeListener: View.OnLayoutChangeListener? = null

    /**
     * Set to true the first time a zoom gesture ends above scale 2.0 and never reset inside this
     * class.
     */
    var zoomedOnce = false
    /**
     * Lets only the first box tap open a link or article; reset in onResume, so another box can be
     * opened after the screen comes back.
     */
    var hasClickedBox = false

    enum class ScrollPos {
        CENTER,
        LEFT,
        RIGHT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null bundle means recreation: the saved values win over the arguments, and a
        // missing scroll position falls back to CENTER instead of throwing.
        if (savedInstanceState != null) {
            scrollPosition = BundleCompat.getSerializable(savedInstanceState, STATE_SCROLL_POS, ScrollPos::class.java)
                ?: ScrollPos.CENTER
            savedZoomState = BundleCompat.getParcelable(savedInstanceState, STATE_ZOOM, ZoomView.State::class.java)
            hasSearchBoxesBeenShown = savedInstanceState.getBoolean(STATE_SEARCH_BOXES_SHOWN)
        } else {
            // Throws IllegalStateException if the fragment was not built through newInstance,
            // which always stores a scroll position.
            scrollPosition = getArgScrollPos(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The host reference is dropped only when the fragment itself is destroyed, not with its
        // view.
        callback = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Boxes are hidden and the page views destroyed before the listeners are removed; all of
        // this needs the binding, so it must run before the binding is nulled below.
        viewBinding?.let {
            setArticleBoxesVisible(it, false)
            it.leftImageView.destroy()
            it.rightImageView.destroy()
            System.gc()
            clearZoomViewListeners(it)
        }
        viewBinding = null
    }

    override fun onPause() {
        super.onPause()
        // Hidden immediately; the matching show in onResume is delayed by setVisibleToUser.
        setPagesVisibleToUser(false)
        // Pairs with the started = true event in onResume, so each visible period of this replica
        // item is reported as an engagement start and end.
        viewModel.postAnalyticEffect(
            ReplicaAnalyticEffect.ReplicaItemEngagement(
                publicationIdentifier = getArgPublicationId(this),
                screenMode = requireContext().replicaScreenMode,
                replicaItemId = getArgReplicaItemId(this),
                started = false,
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // Clears the one-tap guard so box taps work again after a pause.
        hasClickedBox = false
        setPagesVisibleToUser(true)
        viewModel.postAnalyticEffect(
            ReplicaAnalyticEffect.ReplicaItemEngagement(
                publicationIdentifier = getArgPublicationId(this),
                screenMode = requireContext().replicaScreenMode,
                replicaItemId = getArgReplicaItemId(this),
                started = true,
            )
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Takes a fresh snapshot only while a view exists; otherwise the previously restored or
        // saved state is written again, so it is not lost across two recreations in a row.
        viewBinding?.let {
            savedZoomState = it.zoomView.currentState
        }
        outState.putSerializable(STATE_SCROLL_POS, scrollPosition)
        outState.putParcelable(STATE_ZOOM, savedZoomState)
        outState.putBoolean(STATE_SEARCH_BOXES_SHOWN, hasSearchBoxesBeenShown)
    }

    override fun onStop() {
        super.onStop()
        // Leaves the spread unzoomed when the screen stops: boxes are hidden and the zoom is reset
        // to the minimum scale around (0, 0), only when it differs from it.
        val binding = viewBinding ?: return
        setArticleBoxesVisible(binding, false)
        val minScale = binding.zoomView.currentState.minScale
        if (binding.zoomView.zoomScale != minScale) {
            binding.zoomView.setZoomScale(minScale, ViewUtils.Point(0.0, 0.0))
        }
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        val binding = FragmentReplicaSpreadBinding.bind(v).also { viewBinding = it }

        // Boxes start hidden; a single tap on empty space shows them again through the
        // double-click listener.
        binding.root.requestLayout()
        setArticleBoxesVisible(binding, false)

        // The pipeline runs in the view lifecycle scope, so it stops in onDestroyView and restarts
        // on each new view.
        viewModel.state
            .filterIsInstance<ReplicaScreenState.Loaded>()
            .mapNotNull { state ->
                val issueData = state.data.publicationsData.getValue(getArgPublicationId(this))
                // A null result, such as an id not found in the current screen mode, is dropped by
                // mapNotNull, so the views keep what they last showed.
                issueData.findReplicaItemById(
                    requireContext().replicaScreenMode,
                    getArgReplicaItemId(this),
                )?.let { replicaItem ->
                    when (replicaItem) {
                        is ReplicaPageItem,
                        is ReplicaSpreadItem,
                        -> State(
                            item = replicaItem,
                            sourceIssue = issueData.issue,
                            searchBoxes = state.getSearchBoxes(replicaItem),
                        )
                        else -> {
                            // Types other than page or spread are reported rather than thrown, and
                            // dropped so the flow keeps running.
                            Crashlytics.recordException(
                                IllegalArgumentException("Unsupported replica item: $replicaItem")
                            )
                            null
                        }
                    }
                }
            }
            .distinctUntilChanged()
            .onEach { state ->
                val item = state.item
                when (item) {
                    is ReplicaPageItem -> initSinglePageViews(binding, item, state.searchBoxes)
                    is ReplicaSpreadItem -> initSpreadViews(binding, item, state.searchBoxes)
                    else -> throw IllegalArgumentException("Unsupported replica item: ${state.item}")
                }
                // Runs after the page views are initialized, because the measure adapter and zoom
                // point code read their sizes and the listeners capture this item and issue.
                setupZoomView(binding, state.item, state.sourceIssue)
                // Padding depends on which page views are visible and their page heights, so it is
                // recomputed after initialization.
                resetPadding(binding)
                setArticleBoxesVisible(binding, false)
                when (item) {
                    is ReplicaPageItem -> {
                        // The downloaded media is handed to both page views; each view is left to
                        // decide whether the media belongs to its page.
                        IssueDownloadService.downloadReplicaPage(
                            state.sourceIssue,
                            item.page,
                            false,
                        ) { media ->
                            binding.leftImageView.onMediaFetched(media)
                            binding.rightImageView.onMediaFetched(media)
                        }
                    }
                    is ReplicaSpreadItem -> {
                        IssueDownloadService.downloadReplicaSpread(
                            state.sourceIssue,
                            item.spread,
                            false,
                        ) { media ->
                            binding.leftImageView.onMediaFetched(media)
                            binding.rightImageView.onMediaFetched(media)
                        }
                    }
                    else -> throw IllegalArgumentException("Unsupported replica item: '${state.item}'")
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupZoomView(
        binding: FragmentReplicaSpreadBinding,
        item: ReplicaItem,
        sourceIssue: Issue,
    ) {
        // Setup can run again for every distinct State, so old listeners are removed first to
        // avoid duplicates.
        clearZoomViewListeners(binding)
        binding.zoomView.setMeasureAdapter(createZoomViewMeasureAdapter(getPageCount(item)))

        createZoomViewOnScrollListener(binding).also {
            zoomViewOnScrollListener = it
            binding.zoomView.addOnScrollListener(it)
        }
        binding.zoomView.setOnOverscrollListener(createZoomViewOnOverscrollListener(binding))
        createZoomViewOnZoomListener(binding).also {
            zoomViewOnZoomListener = it
            binding.zoomView.addOnZoomListener(it)
        }
        createZoomViewOnAttachStateChangeListener(binding, item, sourceIssue).also {
            zoomViewOnAttachStateChangeListener = it
            binding.zoomView.addOnAttachStateChangeListener(it)
        }
        // Reapplies a LEFT or RIGHT scroll after a size or position change, since the scroll
        // bounds change with layout; an unchanged layout and CENTER do nothing.
        View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                // Layout not changed.
            } else if (scrollPosition == ScrollPos.LEFT) {
                scrollToLeft()
            } else if (scrollPosition == ScrollPos.RIGHT) {
                scrollToRight()
            }
        }.also {
            zoomViewOnLayoutChangeListener = it
            binding.zoomView.addOnLayoutChangeListener(it)
        }
        // On ACTION_DOWN while the pager is still moving, the touch stops the pager and is
        // consumed; every other event goes to the zoom view.
        binding.zoomView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val viewPager = callback?.viewPager ?: return@setOnTouchListener false
                if (viewPager.scrollState != ViewPager2.SCROLL_STATE_IDLE) {
                    // A fake drag is started first if none is running, so that endFakeDrag has a
                    // drag to end.
                    if (!viewPager.isFakeDragging) {
                        viewPager.beginFakeDrag()
                    }
                    viewPager.endFakeDrag()
                    return@setOnTouchListener true
                }
                // When the pager is idle, the ACTION_DOWN is passed on to the zoom view.
                return@setOnTouchListener false
            }
            false
        }
    }

    /**
     * Undoes everything setupZoomView installs and nulls the stored instances; removing a listener
     * that is null is passed straight to the zoom view.
     */
    private fun clearZoomViewListeners(binding: FragmentReplicaSpreadBinding) {
        binding.zoomView.apply {
            setMeasureAdapter(null)
            removeOnScrollListener(zoomViewOnScrollListener)
            setOnOverscrollListener(null)
            removeOnZoomListener(zoomViewOnZoomListener)
            removeOnAttachStateChangeListener(zoomViewOnAttachStateChangeListener)
            removeOnLayoutChangeListener(zoomViewOnLayoutChangeListener)
            setOnTouchListener(null)
        }
        zoomViewOnScrollListener = null
        zoomViewOnAttachStateChangeListener = null
        zoomViewOnLayoutChangeListener = null
        zoomViewOnZoomListener = null
    }

    private fun createDoubleClickListener(
        binding: FragmentReplicaSpreadBinding,
        item: ReplicaItem,
        sourceIssue: Issue,
    ): DoubleClickListener {
        // Receives clicks from the host's TouchEventDispatcher, registered when the zoom view
        // attaches to a window.
        return object : DoubleClickListener() {
            override fun onSingleClick(v: View, x: Float, y: Float) {
                // The tap is converted into each page view's own coordinates, so the same point
                // can be tested against both pages.
                val leftBox = binding.leftImageView.getBoxAt(toPageCoords(binding.leftImageView, binding.zoomView, x.toDouble(), y.toDouble()))
                val rightBox = binding.rightImageView.getBoxAt(toPageCoords(binding.rightImageView, binding.zoomView, x.toDouble(), y.toDouble()))
                // A tap on empty space shows the boxes of both pages.
                if (leftBox == null && rightBox == null) {
                    // Show
                    binding.leftImageView.setBoxesVisible(true)
                    binding.rightImageView.setBoxesVisible(true)
                } else {
                    // Open
                    if (!hasClickedBox) {
                        hasClickedBox = true
                        // When both pages report a box the left one wins; hasClickedBox blocks
                        // further openings until the next onResume.
                        if (leftBox != null) {
                            boxTapped(leftBox, sourceIssue, binding.leftImageView.pageNr)
                            binding.leftImageView.showBoxesRelatedToBox(leftBox)
                        } else {
                            boxTapped(rightBox, sourceIssue, binding.rightImageView.pageNr)
                            binding.rightImageView.showBoxesRelatedToBox(rightBox)
                        }
                    }
                }
            }

            override fun onDoubleClick(v: View, x: Float, y: Float) {
                // Overscroll is switched off so the double tap's movement does not drag the pager.
                binding.zoomView.setOverscrollEnabled(false)
                val isZoomed = binding.zoomView.zoomScale != binding.zoomView.currentState.minScale
                // Toggles between the minimum scale and half of the maximum, e.g. maxScale 6.0
                // zooms in to 3.0, and any scale other than the minimum zooms back out.
                val newZoomScale = if (isZoomed) {
                    // Un-zooming
                    binding.zoomView.currentState.minScale
                } else {
                    binding.zoomView.currentState.maxScale / 2
                }
                val zoomPoint = getZoomPoint(x, y, newZoomScale, isUnZooming = isZoomed)
                binding.zoomView.setZoomScale(newZoomScale, zoomPoint)
            }

            private fun boxTapped(replicaBox: ReplicaPageBox?, boxIssue: Issue, pageNumber: Int) {
                // A null box or any type other than Url or Article does nothing.
                when (val type = replicaBox?.type) {
                    is ReplicaPageBoxType.Url -> urlBoxTapped(type, pageNumber)
                    is ReplicaPageBoxType.Article -> articleBoxTapped(type, boxIssue)
                    else -> {}
                }
            }

            private fun articleBoxTapped(articleData: ReplicaPageBoxType.Article, boxIssue: Issue) {
                // An article id of -1 means no target article and is ignored; the side effect is
                // posted only while the state is Loaded, using the context publication id from
                // that state.
                articleData.articleId.takeIf { it != -1 }?.let { articleId ->
                    (viewModel.state.value as? ReplicaScreenState.Loaded)?.let { state ->
                        viewModel.postSideEffect(
                            ReplicaScreenSideEffect.OpenArticle(
                                contextIssueIdentifier = state.data.contextPublicationId,
                                issueIdentifier = boxIssue.identifier,
                                articleId = articleId,
                                subArticleId = articleData.subArticleId,
                            )
                        )
                    }
                }
            }

            private fun urlBoxTapped(urlData: ReplicaPageBoxType.Url, pageNumber: Int) {
                val url = urlData.url
                try {
                    // Analytics are posted only for URLs that pass isUrlValidForBrowser, while
                    // opening is tried for any URL; any exception while opening is logged as a
                    // warning.
                    when {
                        isUrlValidForBrowser(url) -> {
                            viewModel.postAnalyticEffect(
                                ReplicaAnalyticEffect.ReplicaBoxLinkClicked(
                                    publicationIdentifier = getArgPublicationId(this@ReplicaSpreadFragment),
                                    screenMode = requireContext().replicaScreenMode,
                                    replicaItemId = getArgReplicaItemId(this@ReplicaSpreadFragment),
                                    pageNumber = pageNumber,
                                    boxUrl = url,
                                    boxUrlId = urlData.publicRef
                                )
                            )
                        }
                    }

                    context?.openAppOrBrowser(Uri.parse(url))
                } catch (e: Exception) {
                    Timber.w(e, "Opening %s failed", url)
                }
            }

            /**
             * Returns the translation passed to setZoomScale: dx and dy shift the zoom toward the
             * tapped point, and dx is clamped to plus or minus maxTx so the zoomed pages do not
             * slide past their edges.
             */
            private fun getZoomPoint(x: Float, y: Float, newZoomScale: Double, isUnZooming: Boolean): ViewUtils.Point {
                val layout = binding.zoomView
                // Coordinates are taken relative to the right page view; in a two-page spread a
                // negative x means the tap fell left of the right page, on the left page.
                val pageCoords = toPageCoords(binding.rightImageView, binding.zoomView, x.toDouble(), y.toDouble())
                val height: Int = layout.measuredHeight
                val width: Int = layout.measuredWidth
                val leftPageWidth = binding.leftImageView.width
                val rightPageWidth = binding.rightImageView.width
                val layoutPaddingLeft = binding.zoomView.paddingLeft
                val layoutPaddingRight = binding.zoomView.paddingRight
                val pageWidth = Math.max(leftPageWidth, rightPageWidth)
                val layoutHorizontalPadding = Math.max(layoutPaddingLeft, layoutPaddingRight)
                // Two-page layout is chosen from the item's page count, not from which views are
                // visible.
                val doubleSpreadMode: Boolean = getPageCount(item) == 2

                var zoomCenter = ViewUtils.Point(
                    (binding.zoomView.x + width / 2).toDouble(),
                    (binding.zoomView.y + height / 2).toDouble(),
                )
                // True for landscape, where the pages are height-bound and the maxTx formulas
                // subtract the free space beside them.
                val screenAspectRatio: Boolean = width > height

                var dx: Double
                val maxTx: Double
                var dy: Double

                if (doubleSpreadMode) {
                    // Tap on the left page: it is converted again into left-page coordinates and
                    // the offset is measured from that page's right edge at leftPageWidth.
                    if (pageCoords.x < 0) {
                        val leftCoords = toPageCoords(binding.leftImageView, binding.zoomView, x.toDouble(), y.toDouble())
                        dx = if (isUnZooming) {
                            zoomCenter.x
                        } else {
                            -newZoomScale * (leftCoords.x - leftPageWidth)
                        }
                        dy = if (isUnZooming) {
                            0.0
                        } else {
                            -newZoomScale * (leftCoords.y - zoomCenter.y)
                        }
                    } else {
                        // Tap on the right page: x is made relative to the zoom view by adding the
                        // right page's x and measured from rightPageWidth.
                        dx = if (isUnZooming) {
                            -(binding.rightImageView.x - zoomCenter.x)
                        } else {
                            -newZoomScale * (binding.rightImageView.x + pageCoords.x - rightPageWidth)
                        }
                        dy = if (isUnZooming) {
                            0.0
                        } else {
                            -newZoomScale * (pageCoords.y - zoomCenter.y)
                        }
                    }

                    // Landscape allows sliding by the scaled page width plus padding, plus half of
                    // any width by which both pages exceed the padded view, never below 0; zooming
                    // out there always recenters with dx 0.
                    if (screenAspectRatio) {
                        maxTx = Math.max(
                            0.0,
                            (newZoomScale - 1) * ((pageWidth + layoutHorizontalPadding).toDouble()) +
                                (leftPageWidth + rightPageWidth - (width - (layoutPaddingLeft + layoutPaddingRight))) / 2.0,
                        )
                        if (isUnZooming) {
                            dx = 0.0
                        }
                    } else {
                        // Portrait allows the scaled padded width plus half a page.
                        maxTx = (newZoomScale - 1) * ((width - layoutPaddingLeft).toDouble()) +
                            pageWidth / 2.0
                    }
                } else {
                    dy = if (isUnZooming) {
                        0.0
                    } else {
                        -newZoomScale * (pageCoords.y - zoomCenter.y)
                    }
                    // Single page, landscape: with newZoomScale 2.0, rightPageWidth 600, padding
                    // 100 and width 1200, maxTx = max(0, 400 + 300 - 500) = 200; a tap at page x
                    // 500 gives dx = -400, clamped to -200.
                    if (screenAspectRatio) {
                        dx = if (isUnZooming) {
                            0.0
                        } else {
                            -newZoomScale * (pageCoords.x - rightPageWidth / 2.0)
                        }
                        maxTx = Math.max(
                            0.0,
                            (newZoomScale - 1) * ((rightPageWidth / 2.0) + layoutHorizontalPadding) +
                                rightPageWidth / 2.0 - (width / 2.0 - layoutHorizontalPadding),
                        )
                    } else {
                        dx = if (isUnZooming) {
                            0.0
                        } else {
                            -newZoomScale * (pageCoords.x - zoomCenter.x)
                        }
                        // Single page, portrait: the page fills the width, so for scale 2.0 and
                        // width 1000, dx may range over plus or minus 500.
                        maxTx = (newZoomScale - 1) * (width / 2.0)
                    }
                }
                dx = Math.min(maxTx, Math.max(dx, -maxTx))
                return ViewUtils.Point(dx, dy)
            }
        }
    }

    /**
     * Sizes the zoom view's child to fit the padded parent at the page's aspect ratio, e.g. a 2000
     * by 1500 spread gives 2000 / 1500 * 0.5 = 0.667 per page, and the child is scaled to
     * ViewUtils.fit's height.
     */
    private fun createZoomViewMeasureAdapter(
        pageCount: Int,
    ): PrenlyScrollView.MeasureAdapter = PrenlyScrollView.MeasureAdapter { layout, child, parentWidthSpec, parentHeightSpec, childMeasuredSize ->
        layout.measureChild(
            child,
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        val width = child.getMeasuredWidth()
        val height = child.getMeasuredHeight()
        var aspectRatio: Double
        if (width != 0 && height != 0) {
            aspectRatio = width.toDouble() / height
            if (pageCount > 1) {
                aspectRatio *= 0.5
            }
        } else {
            // Falls back to 2:3 when the child has no natural size yet.
            aspectRatio = 2.0 / 3.0
        }
        val paddedWidth = View.MeasureSpec.getSize(parentWidthSpec) - (layout.paddingLeft + layout.paddingRight)
        val paddedHeight = View.MeasureSpec.getSize(parentHeightSpec) - (layout.paddingTop + layout.paddingBottom)
        val fittedHeight = ViewUtils.fit(paddedWidth, paddedHeight, aspectRatio).height.toDouble()
        val scale = fittedHeight / height
        childMeasuredSize.set(
            (width * scale).toInt(),
            (height * scale).toInt(),
        )
    }

    private fun createZoomViewOnAttachStateChangeListener(
        binding: FragmentReplicaSpreadBinding,
        item: ReplicaItem,
        sourceIssue: Issue,
    ): View.OnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        // The dispatcher is read from the callback once, when the listener is created, and not
        // again on each attach.
        private val touchEventDispatcher: TouchEventDispatcher? = callback?.touchEventDispatcher

        override fun onViewAttachedToWindow(v: View) {
            touchEventDispatcher?.addClickListener(binding.zoomView, createDoubleClickListener(binding, item, sourceIssue))
            // Saved zoom is applied only to spreads and only once; clearing it keeps later
            // re-attachments from resetting the user's zoom.
            if (savedZoomState != null && item !is ReplicaPageItem) { // Skip if item is ReplicaPageItem
                binding.zoomView.currentState = savedZoomState!!
                savedZoomState = null
            }
        }

        // Removes the click registration for this zoom view so the dispatcher does not keep
        // tapping a detached view.
        override fun onViewDetachedFromWindow(v: View) {
            touchEventDispatcher?.removeClickListener(binding.zoomView)
        }
    }

    private fun createZoomViewOnScrollListener(binding: FragmentReplicaSpreadBinding) = object : PrenlyScrollView.OnScrollListener {
        override fun onScrollStart(scrollPosInfo: ScrollTracker.ScrollPosInfo) {}

        // Visible pages are only redrawn while scrolling; loadMedia waits for onScrollEnd.
        override fun onScroll(scrollPosInfo: ScrollTracker.ScrollPosInfo) {
            if (binding.leftImageView.visibility == View.VISIBLE) {
                binding.leftImageView.invalidate()
            }

            if (binding.rightImageView.visibility == View.VISIBLE) {
                binding.rightImageView.invalidate()
            }
            binding.root.requestLayout()
        }

        override fun onScrollEnd(scrollPosInfo: ScrollTracker.ScrollPosInfo) {
            if (binding.leftImageView.visibility == View.VISIBLE) {
                binding.leftImageView.loadMedia()
            }
            if (binding.rightImageView.visibility == View.VISIBLE) {
                binding.rightImageView.loadMedia()
            }
        }

        override fun onScrollSpeedLimitExceededX(speedX: Double) {
        }

        override fun onScrollSpeedLimitExceededY(speedY: Double) {
        }
    }

    /**
     * Same split as the scroll listener: redraw while zooming, load media once the gesture ends.
     */
    private fun createZoomViewOnZoomListener(binding: FragmentReplicaSpreadBinding) = object : ZoomView.OnZoomListener {
        override fun onZoomStart(scale: Double) {
            binding.root.requestLayout()
            if (binding.leftImageView.visibility == View.VISIBLE) {
                binding.leftImageView.invalidate()
            }

            if (binding.rightImageView.visibility == View.VISIBLE) {
                binding.rightImageView.invalidate()
            }
        }

        override fun onZoom(scale: Double) {
            binding.root.requestLayout()
            if (binding.leftImageView.visibility == View.VISIBLE) {
                binding.leftImageView.invalidate()
            }
            if (binding.rightImageView.visibility == View.VISIBLE) {
                binding.rightImageView.invalidate()
            }
        }

        override fun onZoomEnd(scale: Double) {
            // Records a zoom past scale 2.0 once; later zooms leave the flag as it is.
            if (scale > 2.0 && !zoomedOnce) {
                zoomedOnce = true
            }
            if (binding.leftImageView.visibility == View.VISIBLE) {
                binding.leftImageView.loadMedia()
            }
            if (binding.rightImageView.visibility == View.VISIBLE) {
                binding.rightImageView.loadMedia()
            }
            binding.root.requestLayout()
        }
    }

    private fun createZoomViewOnOverscrollListener(binding: FragmentReplicaSpreadBinding) = object: PrenlyScrollView.OnOverscrollListener {
        // Raw overscroll of the previous event, used to turn the cumulative value into per-event
        // deltas.
        var prevOverscroll = 0.0

        var overscrollStarted = false

        override fun onOverscrollX(overscrollInfo: PrenlyScrollView.OverscrollInfo) {
            val viewPager = callback?.viewPager ?: return
            // If the user is no longer dragging the zoom view, any running pager drag is ended and
            // nothing more is passed on.
            if (!binding.zoomView.isDragging) {
                endFakeDrag(viewPager)
                return
            }
            // The first event of an overscroll uses its raw value as the delta; later events pass
            // only the change, e.g. raw 30 then 45 gives deltas 30 and 15.
            var deltaX = overscrollInfo.rawOverscroll
            if (overscrollStarted) {
                deltaX -= prevOverscroll
            } else {
                overscrollStarted = true
            }
            // With no adapter numPages is 0, so any negative delta is treated as the end.
            val numPages = viewPager.adapter?.itemCount ?: 0
            // A negative delta with currentItem at or beyond numPages, or a positive delta on item
            // 0, ends the drag and resets the delta base.
            if ((deltaX < 0.0 && viewPager.currentItem >= numPages) ||
                (deltaX > 0.0 && viewPager.currentItem == 0)) {
                // This is the end (going left or right as the case may be) of the magazine,
                // cancel leftover scroll and stop.
                endFakeDrag(viewPager)
                prevOverscroll = 0.0
                return
            }
            prevOverscroll = overscrollInfo.rawOverscroll
            // Any exception from the pager's fake drag is logged and not rethrown, so the gesture
            // continues.
            try {
                if (!viewPager.isFakeDragging) {
                    viewPager.beginFakeDrag()
                }
                viewPager.fakeDragBy(deltaX.toFloat())
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        // Resets the delta tracking so the next overscroll starts from its raw value again.
        override fun onOverscrollXEnd() {
            overscrollStarted = false
            endFakeDrag(callback?.viewPager)
        }

        override fun onOverscrollY(overscrollInfo: PrenlyScrollView.OverscrollInfo) {
        }

        override fun onOverscrollYEnd() {
        }
    }

    private fun endFakeDrag(viewPager: ViewPager2?) {
        if (viewPager?.isFakeDragging == true) {
            viewPager.endFakeDrag()
        }
    }

    /**
     * Throws IllegalArgumentException for item types other than page or spread, matching the
     * filtering done in onViewCreated.
     */
    fun getPageCount(item: ReplicaItem): Int {
        return when(item) {
            is ReplicaPageItem -> 1
            is ReplicaSpreadItem -> item.spread.getPageCount()
            else -> throw IllegalArgumentException("Unsupported replica item: '$item'")
        }
    }

    /**
     * Search boxes are shown once per fragment, on the first page that has any; the flag is kept
     * in the saved bundle so recreation does not show them again.
     */
    private var hasSearchBoxesBeenShown = false

    private fun getSearchBoxForPage(
        page: ReplicaPage?,
        searchBoxes: ReplicaSearchBoxes?,
    ): List<ReplicaPageBox> {
       // Boxes are returned only when the search result is for this exact page number; otherwise,
       // and when either input is null, the list is empty.
       return if (page != null && searchBoxes != null && searchBoxes.pageNumber == page.pageNumber) {
            searchBoxes.searchBoxes
        } else {
            emptyList()
        }
    }

    private fun initPageView(binding: FragmentReplicaSpreadBinding, leftPage: ReplicaPage?, rightPage: ReplicaPage?,
                             issue: IssueIdentifier, searchBoxes: ReplicaSearchBoxes?) {
        // Left is set up before right, so if both pages had search boxes only the left would get
        // them.
        initPageView(binding.root, binding.leftImageView, binding.leftImageProgress, leftPage, issue, searchBoxes)
        initPageView(binding.root, binding.rightImageView, binding.rightImageProgress, rightPage, issue, searchBoxes)
    }

    private fun initPageView(
        rootView: MagicLayout,
        pageView: ReplicaPageView,
        loadingView: ProgressBar,
        page: ReplicaPage?,
        publicationId: IssueIdentifier,
        searchBoxes: ReplicaSearchBoxes?
    ) {
        val pageSearchBoxes = if (hasSearchBoxesBeenShown) {
            emptyList()
        } else {
            getSearchBoxForPage(page, searchBoxes).also {
                if (it.isNotEmpty()) {
                    hasSearchBoxesBeenShown = true
                }
            }
        }
        pageView.init(
            publicationId = publicationId,
            magicMap = callback?.replicaLayout,
            rootView = rootView,
            replicaPage = page,
            searchBoxes = pageSearchBoxes,
            replicaImageMedia = page?.imageMedia,
            progressBar = loadingView,
        )
    }

    /**
     * Adds a small gutter between two visible pages, e.g. a page height of 2000 gives ceil(1.5) =
     * 2 pixels on each inner edge; with either page view GONE both paddings are cleared.
     */
    fun resetPadding(binding: FragmentReplicaSpreadBinding) {
        if (binding.leftImageView.visibility == View.GONE || binding.rightImageView.visibility == View.GONE) {
            binding.leftImageView.setPadding(0, 0, 0, 0)
            binding.rightImageView.setPadding(0, 0, 0, 0)
        } else {
            val maxHeight = Math.max(Math.max(0, binding.leftImageView.pageHeight), binding.rightImageView.pageHeight)
            val padding = Math.ceil(0.00075 * maxHeight).toInt()
            binding.leftImageView.setPadding(0, 0, padding, 0)
            binding.rightImageView.setPadding(padding, 0, 0, 0)
        }
    }

    /**
     * Records LEFT so the layout listener can reapply it, then moves to the right end of the
     * scroll bounds, keeping y; throws if no view exists.
     */
    fun scrollToLeft() {
        scrollPosition = ScrollPos.LEFT
        val binding = viewBinding ?: throw IllegalStateException("View is not created")
        val bounds = binding.zoomView.getScrollBounds()
        binding.zoomView.setScrollPos(bounds.right, binding.zoomView.scrollPos.y)
    }

    /**
     * Mirror of scrollToLeft: records RIGHT and moves to the left end of the scroll bounds.
     */
    fun scrollToRight() {
        scrollPosition = ScrollPos.RIGHT
        val binding = viewBinding ?: throw IllegalStateException("View is not created")
        val bounds = binding.zoomView.getScrollBounds()
        binding.zoomView.setScrollPos(bounds.left, binding.zoomView.scrollPos.y)
    }

    fun initSinglePageViews(
        binding: FragmentReplicaSpreadBinding,
        item: ReplicaPageItem,
        searchBoxes: ReplicaSearchBoxes?,
    ) {
        // A single page is shown in the right view and the left view gets a null page.
        initPageView(
            binding,
            leftPage = null,
            rightPage = item.page,
            issue = item.publicationId,
            searchBoxes = searchBoxes,
        )
    }
    fun initSpreadViews(
        binding: FragmentReplicaSpreadBinding,
        item: ReplicaSpreadItem,
        searchBoxes: ReplicaSearchBoxes?,
    ) {
        val spread = item.spread
        initPageView(
            binding,
            leftPage = spread.leftPage,
            rightPage = spread.rightPage,
            issue = item.publicationId,
            searchBoxes = searchBoxes,
        )
    }
    fun setArticleBoxesVisible(binding: FragmentReplicaSpreadBinding, visible: Boolean) {
        binding.leftImageView.setBoxesVisible(visible)
        binding.rightImageView.setBoxesVisible(visible)
    }

    /**
     * Converts a point in zoom view coordinates into a page view's coordinates; the array is
     * converted in place and read back as a Vector.
     */
    fun toPageCoords(
        pageView: ReplicaPageView,
        zoomView: ZoomView,
        zoomViewX: Double,
        zoomViewY: Double,
    ): Vector = floatArrayOf(zoomViewX.toFloat(), zoomViewY.toFloat()).let {
        ViewUtils.toDescendantCoords(it, zoomView, pageView)
        Vector(it[0], it[1])
    }

    private fun setPagesVisibleToUser(isVisibleToUser: Boolean) {
        viewBinding?.let {
            setVisibleToUser(it.leftImageView, isVisibleToUser)
            setVisibleToUser(it.rightImageView, isVisibleToUser)
        }
    }

    /**
     * Unlike setPagesVisibleToUser, this throws when there is no view.
     */
    fun invalidatePageViews() {
        viewBinding?.apply {
            leftImageView.invalidate()
            rightImageView.invalidate()
        } ?: throw IllegalStateException("View is not created")
    }

    private fun setVisibleToUser(pageView: ReplicaPageView?, isVisible: Boolean) {
        if (pageView == null) {
            return
        }
        // Showing waits 100 ms through the view's own message queue, so it runs on the UI thread
        // after pending layout.
        if (isVisible) {
            // Becoming visible is applied after a short delay; hiding is immediate.
            pageView.postDelayed(100L) {
                pageView.setVisibleToUser(true)
            }
        } else {
            pageView.setVisibleToUser(false)
        }
    }

    /**
     * Implemented by the host; any member may be null, and each use here checks for that.
     */
    interface Callback {
        val replicaLayout: MagicLayout?
        val touchEventDispatcher: TouchEventDispatcher?
        val viewPager: ViewPager2?
    }

    /**
     * Compared by distinctUntilChanged in onViewCreated, so its equality decides when the views
     * are rebuilt.
     */
    data class State(
        val item: ReplicaItem,
        val sourceIssue: Issue,
        val searchBoxes: ReplicaSearchBoxes?,
    )

    companion object {
        private const val SAVED_SINGLE_PAGE_MODE: Boolean = false
        /**
         * Uses the same key text as ARG_SCROLL_POS, but one is written to the saved-instance
         * bundle and the other to the arguments bundle.
         */
        private const val STATE_SCROLL_POS: String = "prenly.SCROLL_POS"
        private const val STATE_ZOOM: String = "zoom_state"
        private const val STATE_SEARCH_BOXES_SHOWN: String = "search_boxes_shown"
        private const val ARG_PUBLICATION_ID: String = "prenly.PUBLICATION_ID"
        private const val ARG_REPLICA_ITEM_ID: String = "prenly.REPLICA_ITEM_ID"
        private const val ARG_SCROLL_POS: String = "prenly.SCROLL_POS"

        fun getArgPublicationId(fragment: ReplicaSpreadFragment): IssueIdentifier =
            BundleCompat.getParcelable(fragment.requireArguments(), ARG_PUBLICATION_ID, IssueIdentifier::class.java)
                ?: throw IllegalStateException("Provide the Publication ID using newInstance function")

        /**
         * Returns 0 when the argument is missing instead of throwing.
         */
        fun getArgReplicaItemId(fragment: ReplicaSpreadFragment): Long = fragment.requireArguments().getLong(ARG_REPLICA_ITEM_ID, 0L)

        private fun getArgScrollPos(fragment: ReplicaSpreadFragment): ScrollPos =
            BundleCompat.getSerializable(fragment.requireArguments(), ARG_SCROLL_POS, ScrollPos::class.java)
                ?: throw IllegalStateException("Provide the scrollPos using newInstance function")

        /**
         * The only way to set all three arguments that onCreate and the getters require; scrollPos
         * defaults to CENTER.
         */
        fun newInstance(
            publicationId: IssueIdentifier,
            replicaItemId: Long,
            scrollPos: ScrollPos = ScrollPos.CENTER,
        ): ReplicaSpreadFragment = ReplicaSpreadFragment().apply {
            arguments = bundleOf(
                ARG_PUBLICATION_ID to publicationId,
                ARG_REPLICA_ITEM_ID to replicaItemId,
                ARG_SCROLL_POS to scrollPos,
            )
        }
    }
}
