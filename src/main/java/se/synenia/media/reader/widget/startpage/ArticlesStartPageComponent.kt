/*
 * Builds a start-page section that shows articles in a horizontal two-row grid, coloured from
 * ArticlesParams. create inflates the layout, binds item play, open and queue actions and the
 * queue-all button to a ViewModel keyed by componentId, then observes its UI state to show or hide
 * the section and fill the list. The context passed to create must be both a ViewModelStoreOwner
 * and a LifecycleOwner. Apart from shouldAddToScrollView, which returns false, the other lifecycle
 * overrides have empty bodies.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import se.synenia.media.reader.ArticlesStartPageComponentItemDecoration
import se.synenia.media.reader.R
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.databinding.StartPageComponentArticlesBinding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.utils.parsedArticleBackgroundColor
import se.synenia.media.reader.utils.parsedArticleExcerptTextColor
import se.synenia.media.reader.utils.parsedArticleHeadingTextColor
import se.synenia.media.reader.utils.parsedArticleImageBackgroundColor
import se.synenia.media.reader.utils.parsedArticleLabelTextColor
import se.synenia.media.reader.utils.parsedBackgroundColor
import se.synenia.media.reader.utils.parsedDescriptionTextColor
import se.synenia.media.reader.utils.parsedHeaderTextColor
import se.synenia.media.reader.utils.parsedPlayAllButtonTextColor
import se.synenia.media.reader.utils.parsedPlayIconColor
import se.synenia.media.reader.utils.parsedQueueIconColor
import se.synenia.prenly.domain.model.startpage.ArticlesParams

class ArticlesStartPageComponent(
    private val componentId: Int,
    private val params: ArticlesParams,
) : StartPageProgressComponent() {
    override fun shouldAddToScrollView(): Boolean = false

    override fun hidePlaceholder() { }

    override fun onDestroyEntry() { }

    override fun create(
        context: Context,
        parent: ViewGroup,
        startPageView: StartPageView,
        savedInstanceState: Bundle?,
        keyPrefix: String?,
    ): View {
        // Both roles are needed below, as ViewModel store and as observer lifecycle; any other
        // context throws IllegalStateException here.
        check(context is ViewModelStoreOwner && context is LifecycleOwner) {
            "ArticleStartPageComponent must be used within context of LifecycleOwner"
        }

        // Using componentId as the key gives each component its own instance in the shared store,
        // and a later create with the same id gets the same one back.
        val viewModel =
            ViewModelProvider.create(context).get(
                componentId.toString(),
                ArticlesStartPageComponentViewModel::class,
            )

        // Not attached to parent; the caller receives the root and adds it.
        val binding =
            StartPageComponentArticlesBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false,
            ).apply {
                root.setBackgroundColor(params.parsedBackgroundColor())
                header.setTextColor(params.parsedHeaderTextColor(context))
                setHeaderText()
                if (!params.description.isNullOrEmpty()) {
                    description.visibility = View.VISIBLE
                    description.setTextColor(params.parsedDescriptionTextColor(context))
                    description.text = params.description
                } else {
                    description.visibility = View.GONE
                }
                increaseQueueAllButtonTouchableArea(context, this)
                queueAllButton.apply {
                    setTextColor(params.parsedPlayAllButtonTextColor(context))
                    setOnClickListener { viewModel.queueAllArticles() }
                }

                // For a horizontal GridLayoutManager the span count of 2 means two rows that
                // scroll sideways.
                articlesList.layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
                // Colours are parsed once per create, and the three callbacks are bound
                // references, so item taps call the ViewModel directly.
                val itemAdapter =
                    ArticlesStartPageComponentAdapter(
                        ArticlesStartPageComponentAdapter.ItemStyleParameters(
                            parsedArticleBackgroundColor = params.parsedArticleBackgroundColor(),
                            parsedArticleImageBackgroundColor = params.parsedArticleImageBackgroundColor(),
                            parsedArticleLabelTextColor = params.parsedArticleLabelTextColor(context),
                            parsedArticleHeadingTextColor = params.parsedArticleHeadingTextColor(context),
                            parsedArticleExcerptTextColor = params.parsedArticleExcerptTextColor(context),
                            parsedListenIconColor = params.parsedPlayIconColor(context),
                            parsedQueueIconColor = params.parsedQueueIconColor(context),
                            showPlayAndQueueButton = params.showAudioPlayAndQueue,
                        ),
                        viewModel::playArticleClicked,
                        viewModel::openArticleClicked,
                        viewModel::queueArticleClicked,
                    )
                articlesList.adapter = itemAdapter
                articlesList.addItemDecoration(
                    ArticlesStartPageComponentItemDecoration(
                        context.resources.getDimensionPixelOffset(R.dimen.start_page_component_articles_grid_spacing),
                    ),
                )
                articlesList.itemAnimator = PreviewItemAnimator()

                viewModel.init(componentId)
                // Tied to the context's lifecycle, so the observer is dropped when it is
                // destroyed; any state other than Success hides the whole section.
                viewModel.uiState().observe(context) {
                    if (it is ArticlesStartPageComponentUiState.Success) {
                        root.visibility = View.VISIBLE
                        queueAllButton.visibility = it.getPlayAllButtonVisibility()
                        audioLoadingView.visibility =
                            if (it.isCurrentlyQueueingAllArticles()) View.VISIBLE else View.GONE
                        // Only the map's values are submitted, in the map's iteration order.
                        itemAdapter.submitList(it.articleItemData.values.toList())
                    } else {
                        root.visibility = View.GONE
                    }
                }
            }
        return binding.root
    }

    override fun invalidate() { }

    override fun onSaveInstanceState(
        outState: Bundle,
        keyPrefix: String,
    ) { }

    override fun onDestroyView() { }

    override fun setupContent() { }

    /**
     * The delta reuses the top padding dimension and widens the hit rect by it on every side, e.g.
     * delta 16 turns (0, 0, 100, 40) into (-16, -16, 116, 56). The work is posted so getHitRect
     * runs after inflation rather than before the button has bounds.
     */
    private fun increaseQueueAllButtonTouchableArea(
        context: Context,
        binding: StartPageComponentArticlesBinding,
    ) {
        // Increases hit area of 'queue all articles' button.
        binding.root.post {
            val delta =
                context.resources.getDimensionPixelOffset(
                    R.dimen.start_page_component_articles_padding_top,
                )
            val buttonRect = Rect()
            binding.queueAllButton.getHitRect(buttonRect)
            buttonRect.top -= delta
            buttonRect.bottom += delta
            buttonRect.left -= delta
            buttonRect.right += delta
            // A view holds one touch delegate, so this replaces any set earlier on the root.
            binding.root.touchDelegate = TouchDelegate(buttonRect, binding.queueAllButton)
        }
    }

    /**
     * GONE when play-all is disabled in params; INVISIBLE while queueing so the button keeps its
     * space while the loading view shows; otherwise VISIBLE.
     */
    private fun ArticlesStartPageComponentUiState.Success.getPlayAllButtonVisibility(): Int {
        if (!params.showAudioPlayAll) {
            return View.GONE
        }
        if (isCurrentlyQueueingAllArticles()) {
            return View.INVISIBLE
        }
        return View.VISIBLE
    }

    /**
     * Runs only while the header is empty, so text already set is left alone.
     */
    private fun StartPageComponentArticlesBinding.setHeaderText() {
        if (this.header.text.isNullOrEmpty()) {
            // The title fetcher resolves each id in params.titles through TitleCache and joins the
            // names with ", ", e.g. names A and B give "A, B"; the final lambda writes the built
            // text into the header.
            CustomStringBuilder()
                .addFetcher("title") { callback ->
                    // Nothing is delivered until every title is cached.
                    val titles =
                        params.titles
                            .map { TitleCache.getTitle(it.toInt())?.name ?: return@addFetcher }
                            .joinToString(", ")
                    callback.onFetched(titles)
                }.make(params.header, false) { header.text = it }
        }
    }
}
