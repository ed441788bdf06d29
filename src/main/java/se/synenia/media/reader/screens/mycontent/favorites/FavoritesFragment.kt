/*
 * Shows a grid of titles, each optionally with a favorite toggle icon, and sends the user's taps
 * to a view model that uses Orbit MVI. Each new state from the view model reaches render, which
 * rebuilds the adapter's items and switches between the list and an empty message. Side effects
 * reach handleSideEffect, which opens a title page. Taps go the other way, from the adapter's
 * action stream into view model actions. The binding exists only between onViewCreated and
 * onDestroyView, so render must handle it being null.
 */
package se.synenia.media.reader.screens.mycontent.favorites

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import autodispose2.autoDispose
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.orbitmvi.orbit.viewmodel.observe
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.FragmentFavoritesBinding
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.mvi.MviFragment
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.screens.adapter.GridItemWithPadding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.screens.adapter.PublicationLayoutManager
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter.PublicationPreviewActions
import se.synenia.media.reader.screens.adapter.items.IconData
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter
import se.synenia.media.reader.screens.titlepage.TitlePageActivity

class FavoritesFragment :
    BaseFragment(R.layout.fragment_favorites),
    MviFragment<FavoritesState, FavoritesSideEffect> {
    /**
     * Set in onViewCreated and cleared in onDestroyView because the fragment can outlive its view,
     * so every use checks for null.
     */
    private var binding: FragmentFavoritesBinding? = null
    private val viewModel: FavoritesViewModel by viewModel()
    /**
     * Assigned from outside by whoever hosts this fragment; while it is null, scroll events are
     * dropped.
     */
    var onContentScrollListener: StartPageAdapter.OnStarPageFragmentContentScrolled? = null

    /**
     * Created once per fragment, so the same adapter and its items are reattached when the view is
     * recreated. Stable ids let RecyclerView match rows across setItems calls by the ids the
     * adapter reports.
     */
    private val publicationPreviewAdapter = PublicationPreviewAdapter().apply { setHasStableIds(true) }

    companion object {
        fun newInstance(): FavoritesFragment = FavoritesFragment()
    }

    /**
     * Kept as a field so that onDestroyView can remove this same instance.
     */
    private val onScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                // Forwards only while the fragment is resumed, so a fragment that is not in front
                // reports no scrolling. It sends the list's total vertical offset rather than the
                // delta dy, together with the list's view id, so the receiver can tell lists
                // apart.
                if (onContentScrollListener != null && isResumed) {
                    onContentScrollListener?.onScrolled(recyclerView.computeVerticalScrollOffset(), recyclerView.id)
                }
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the listener stops the old list from calling into this fragment after its view
        // is gone.
        binding?.let {
            it.titlesList.removeOnScrollListener(onScrollListener)
        }
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so each return to this screen is reported again.
        Analytics.sendTitlesOverviewOpen()
    }

    override fun onStart() {
        super.onStart()
        // Posted on every start, not only the first, so the view model receives ViewLoaded again
        // each time the screen comes back.
        viewModel.postAction(FavoritesViewAction.ViewLoaded)

        // The subscription is tied to lifecycleScopeProvider, which decides when it is disposed.
        // Actions other than title and icon clicks are ignored.
        publicationPreviewAdapter.actionStream
            .autoDispose(lifecycleScopeProvider)
            .subscribe { action ->
                when (action) {
                    is PublicationPreviewActions.TitleOverviewClickedAction -> viewModel.postAction(FavoritesViewAction.TitleClickedLoaded(action.titleId))
                    is PublicationPreviewActions.IconClickedAction -> viewModel.postAction(FavoritesViewAction.IconClick(action.itemId, action.token))
                    else -> Unit
                }
            }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentFavoritesBinding.bind(view)

        (binding as FragmentFavoritesBinding).run {
            titlesList.apply {
                layoutManager =
                    PublicationLayoutManager(
                        context = requireContext(),
                    )
                adapter = publicationPreviewAdapter
                addItemDecoration(GridItemWithPadding())
                itemAnimator = PreviewItemAnimator()
                addOnScrollListener(onScrollListener)
            }
        }

        // Orbit delivers states to render and side effects to handleSideEffect while this
        // fragment's lifecycle is started.
        viewModel.observe(this, state = ::render, sideEffect = ::handleSideEffect)
    }

    override fun render(state: FavoritesState) {
        // A state can arrive when no view exists; this render is then skipped, and the next state
        // after onViewCreated redraws everything.
        val binding = binding ?: return

        // Drawables and labels are looked up once per render and shared by all items, not fetched
        // for each title.
        val isFavoriteDrawable = ContextCompat.getDrawable(requireContext(), se.synenia.media.reader.base.R.drawable.ic_favorite_filled)
        val isFavoriteToken = getString(se.synenia.media.reader.base.R.string.remove_favorite)

        val isNotFavouriteDrawable = ContextCompat.getDrawable(requireContext(), se.synenia.media.reader.base.R.drawable.ic_favorite_unfilled)
        val isNotFavoriteText = getString(se.synenia.media.reader.base.R.string.add_favorite)

        // Each title becomes one item, and its favorite token is carried back through IconClick.
        // For example, a favorited title gets the filled icon with the remove label, an
        // unfavorited one gets the unfilled icon with the add label, and NoFavorite gets no icon.
        publicationPreviewAdapter.setItems(
            state.titles.map { title ->
                TitleOverviewItem(
                    titleId = title.titleId,
                    title = title.displayName,
                    thumbnail = title.thumbnail,
                    icon =
                        when (val favorite = title.favorite) {
                            is Favorite.FavoriteData ->
                                if (favorite.isFavorite) {
                                    IconData(
                                        icon = isFavoriteDrawable,
                                        token = favorite.token,
                                        iconContentDescription = isFavoriteToken,
                                    )
                                } else {
                                    IconData(
                                        icon = isNotFavouriteDrawable,
                                        token = favorite.token,
                                        iconContentDescription = isNotFavoriteText,
                                    )
                                }
                            Favorite.NoFavorite -> null
                        },
                )
            },
        )

        when {
            // An empty list shows the empty message. INVISIBLE keeps the list's layout space,
            // while the message uses GONE when hidden.
            state.titles.isEmpty() -> {
                binding.noFavoritesView.visibility = View.VISIBLE
                binding.titlesList.visibility = View.INVISIBLE
            }

            else -> {
                binding.noFavoritesView.visibility = View.GONE
                binding.titlesList.visibility = View.VISIBLE
            }
        }
    }

    override fun handleSideEffect(sideEffect: FavoritesSideEffect) {
        when (sideEffect) {
            is FavoritesSideEffect.OpenTitlePageEffect -> openTitlePage(sideEffect.titleId)
        }
    }

    /**
     * The title id goes in the "ARG_TITLE_PAGE" extra, which the title page activity has to read
     * under the same key.
     */
    private fun openTitlePage(titleId: Int) {
        val openTitleIntent =
            Intent(context, TitlePageActivity::class.java).apply {
                putExtra("ARG_TITLE_PAGE", titleId)
            }
        startActivity(openTitleIntent)
    }
}
