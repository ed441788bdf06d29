/*
 * Shows a grid of titles whose state comes from a view model scoped to the host activity. The
 * fragment turns user input into view actions, and the view model answers with states that render
 * maps into adapter items, and with side effects that open a title page. The view model is fetched
 * in onCreate, the list and its scroll listener are built in onCreateView, state observation
 * starts in onViewCreated, and the adapter's click stream is subscribed in onStart, so render and
 * the click handler depend on those earlier steps. A state with a non-null error shows a
 * connection error view with retry and my-content buttons, and a null error hides it.
 */
package se.synenia.media.reader.screens.titlesoverview

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import autodispose2.autoDispose

import org.orbitmvi.orbit.viewmodel.observe

import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.base.R
import se.synenia.media.reader.databinding.FragmentTitlesOverviewBinding
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.fragment.TopBarFragment
import se.synenia.media.reader.mvi.MviFragment
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.screens.ConnectionErrorViewUtil
import se.synenia.media.reader.screens.adapter.GridItemWithPadding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.screens.adapter.PublicationLayoutManager
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.items.IconData
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter
import se.synenia.media.reader.screens.titlepage.TitlePageActivity

class TitlesOverviewFragment : TopBarFragment(), MviFragment<TitleOverviewState, TitleOverviewSideEffect> {

    /**
     * Receives the absolute vertical scroll offset and the list's view id, but only while this
     * fragment is resumed.
     */
    var onContentScrolledListener: StartPageAdapter.OnStarPageFragmentContentScrolled? = null

    /**
     * Read once in onCreate from the host's tab bar tint, and 0 when the host is not a
     * StartPageActivity.
     */
    private var textColor = 0

    lateinit var binding: FragmentTitlesOverviewBinding

    lateinit var viewModel: TitlesOverviewViewModel

    lateinit var publicationPreviewAdapter: PublicationPreviewAdapter

    private var onScrollListener: RecyclerView.OnScrollListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no host activity this returns before viewModel is assigned, so the lateinit field
        // stays unset.
        val ctx: FragmentActivity = activity ?: return

        val factory = TitlesOverviewViewModel.TitlesOverviewViewModelFactory(requireActivity().application)
        // Uses the activity's ViewModelStore, so this instance outlives the fragment's own
        // recreation and is the one any other requester of this class in the same activity
        // receives.
        viewModel = ViewModelProvider(
            ctx.viewModelStore,
            factory,
            ctx.defaultViewModelCreationExtras
        )[TitlesOverviewViewModel::class.java]

        val startPageActivity = activity as? StartPageActivity
        textColor = startPageActivity?.getTabBarTintColor() ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTitlesOverviewBinding.inflate(inflater, container, false)


        publicationPreviewAdapter = PublicationPreviewAdapter()
        // Stable ids let RecyclerView match rows across the full list replacement that render does
        // on every state.
        publicationPreviewAdapter.setHasStableIds(true)
        onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scroll events that arrive while the fragment is not resumed are dropped rather
                // than forwarded.
                if (isResumed) {
                    // computeVerticalScrollOffset gives the total offset from the top, not the
                    // per-event dy delta, so the listener receives a position.
                    val scrollY = recyclerView.computeVerticalScrollOffset()
                    onContentScrolledListener?.onScrolled(scrollY, recyclerView.id)
                }
            }
        }

        binding.titlesList.run {
            layoutManager = PublicationLayoutManager(requireContext())
            adapter = publicationPreviewAdapter
            addItemDecoration(GridItemWithPadding())
            itemAnimator = PreviewItemAnimator()
            // Kept in a field so that onDestroyView can remove this exact instance.
            addOnScrollListener(onScrollListener!!)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener from the list of the view being destroyed; the next onCreateView
        // builds a new listener and a new adapter.
        onScrollListener?.let { binding.titlesList.removeOnScrollListener(it) }
    }

    override fun onResume() {
        super.onResume()

        Analytics.sendTitlesOverviewOpen()
    }

    override fun onStart() {
        super.onStart()

        // Posted on every start, so coming back to the fragment sends ViewLoaded again.
        viewModel.postAction(TitlesOverviewViewAction.ViewLoaded)

        // autoDispose ends this subscription with lifecycleScopeProvider's scope, so each onStart
        // subscribes anew without keeping the old handler alive.
        publicationPreviewAdapter.actionStream.autoDispose(lifecycleScopeProvider).subscribe { event ->
            when (event) {
                is PublicationPreviewAdapter.PublicationPreviewActions.TitleOverviewClickedAction -> {
                    viewModel.postAction(TitlesOverviewViewAction.TitleClickedLoaded(event.titleId))
                }

                is PublicationPreviewAdapter.PublicationPreviewActions.IconClickedAction -> {
                    viewModel.postAction(TitlesOverviewViewAction.IconClick(event.itemId, event.token))
                }

                else -> Unit
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sends each new state to render and each side effect to handleSideEffect, tied to this
        // fragment's lifecycle.
        viewModel.observe(
            lifecycleOwner = this,
            state = ::render,
            sideEffect = ::handleSideEffect
        )
    }


    /**
     * Uses the name passed to newInstance. If the key is missing, or the stored value is null
     * because newInstance allows a null name, it falls back to the default tab title string.
     */
    private fun getLabel(): String {
        val args: Bundle? = arguments
        var label: String? = if (args != null && args.containsKey(ARG_FRAGMENT_LABEL)) {
            args.getString(ARG_FRAGMENT_LABEL)
        } else {
            getString(R.string.tab_title_titles_overview)
        }
        if (label == null) {
            label = getString(R.string.tab_title_titles_overview)
        }
        return label
    }


    private fun openTitlePage(titleId: Int) {
        val myIntent = Intent(context, TitlePageActivity::class.java)
        // TitlePageActivity reads the title id from this extra, so the key string must match on
        // both sides.
        myIntent.putExtra("ARG_TITLE_PAGE", titleId)
        startActivity(myIntent)
    }

    private fun setupTopBar(topBarBackgroundColor: Int, topBarTextColor: Int) {
        binding.topBar.setBackgroundColor(topBarBackgroundColor)
        binding.titleLabel.setTextColor(topBarTextColor)
    }


    /**
     * The safe call makes this a no-op when the host is not a StartPageActivity.
     */
    private fun onMyContentButtonClick(startPageActivity: StartPageActivity?, view: View) = startPageActivity?.openMyContentTab()

    private fun onRetryButtonClick(view: View) {
        viewModel.postAction(TitlesOverviewViewAction.Retry)
    }

    private fun hideConnectionErrorView() {
        // render calls this for every state without an error, so an already hidden view is left
        // untouched.
        if (binding.noInternetHolder.root.visibility == View.GONE) {
            return
        }
        binding.noInternetHolder.root.visibility = View.GONE
    }

    private fun showConnectionErrorView(cause: NoInternetCause) {
        // Only the first error after the view was hidden sets it up. Later error states leave it
        // as it is, even when the cause differs.
        if (binding.noInternetHolder.root.visibility == View.VISIBLE) {
            return
        }


        val startPageActivity = activity as? StartPageActivity
        // Looks up the tint again instead of using the textColor field, and falls back to 0 in the
        // same way.
        val textColor = startPageActivity?.getTabBarTintColor() ?: 0
        ConnectionErrorViewUtil.displayConnectionErrorView(
            cause,
            binding.noInternetHolder,
            { view: View -> onMyContentButtonClick(startPageActivity, view) },
            { view: View -> onRetryButtonClick(view) },
            textColor
        )

    }

    /**
     * Opening a page is a one-off effect rather than part of the state, so re-rendering the same
     * state never reopens it.
     */
    override fun handleSideEffect(sideEffect: TitleOverviewSideEffect) = when (sideEffect) {
        is TitleOverviewSideEffect.OpenTitlePageEffect -> {
            openTitlePage(sideEffect.titleId)
        }
    }

    override fun render(state: TitleOverviewState) {
        // Returns without drawing when the fragment is not attached to a context.
        val context = context ?: return
        binding.titleLabel.text = getLabel()
        val topBarBackgroundColor = state.topBarBackgroundColor.resolveColor(requireContext())

        val topBarTextColor = state.topBarTextColor.resolveColor(requireContext())
        setupTopBar(topBarBackgroundColor, topBarTextColor)

        // A title that is already a favorite gets the filled icon with the "remove favorite"
        // description. A title that is not gets the unfilled icon with "add favorite", despite the
        // variable names.
        val unFavoritedIcon = ContextCompat.getDrawable(context, R.drawable.ic_favorite_filled)
        val unFavoritedAccessibilityDescription = getString(R.string.remove_favorite)
        val favoritedIcon = ContextCompat.getDrawable(context, R.drawable.ic_favorite_unfilled)
        val favoritedAccessibilityDescription = getString(R.string.add_favorite)
        // Each state replaces the adapter's whole list. A title marked NoFavorite gets a null
        // icon, which the view holder hides.
        publicationPreviewAdapter.setItems(state.titles.map { title ->
            val favorite = when (val f = title.favorite) {
                Favorite.NoFavorite -> null
                is Favorite.FavoriteData -> {
                    if (f.isFavorite)
                        // The favorite's token travels inside IconData and comes back through
                        // IconClickedAction, and then the IconClick action, when the icon is
                        // tapped.
                        IconData(unFavoritedIcon, f.token, unFavoritedAccessibilityDescription)
                    else IconData(favoritedIcon, f.token, favoritedAccessibilityDescription)
                }
            }
            TitleOverviewItem(title.titleId, title.displayName, title.thumbnail, favorite)
        })

        // showConnectionErrorView returns Unit, which is non-null, so the elvis branch runs only
        // when error is null.
        state.error?.let {
            showConnectionErrorView(it)
        } ?: hideConnectionErrorView()

    }

    /**
     * Goes through the view model instead of calling openTitlePage directly, so a page opens only
     * if the view model emits OpenTitlePageEffect.
     */
    fun launchOpenTitle(titleId: Int) {
        viewModel.postAction(TitlesOverviewViewAction.LaunchTitlePageRequest(titleId))
    }

    companion object {

        private const val ARG_FRAGMENT_LABEL = "arg_fragment_label"

        /**
         * A null name is accepted, and getLabel then shows the default tab title.
         */
        fun newInstance(name: String?, topBarParams: TopBarFragment.TopBarParameters): TitlesOverviewFragment {
            val fragment = TitlesOverviewFragment()
            fragment.arguments = bundleOf(
                ARG_FRAGMENT_LABEL to name,
                "ARG_EXTRA_TOP_BAR_PROPERTIES" to topBarParams
            )
            return fragment
        }
    }

}
