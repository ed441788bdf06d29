/*
 * Shows one article as a page of the article reader, tying a ReaderPageLayout to the
 * activity-scoped ArticleReaderViewModel. newInstance stores the identifiers as arguments.
 * onViewCreated binds the layout to the article data and starts collecting settings. onStart sets
 * the layout up and onStop releases it. onResume resets the shared reader with a Document built
 * from the article's fragments. Text selection goes through ArticleTextSelectCallback, which
 * scrolls the page to center the selected sentence, and scroll events reach the host activity only
 * while this page is resumed.
 */
package se.synenia.media.reader.screens.articlereader

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.audio.AudioPlayerScrollHost
import se.synenia.media.reader.databinding.FragmentReaderPageBinding
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.model.ReaderSettingsValues
import se.synenia.media.reader.reader.BaseTextSelectCallback
import se.synenia.media.reader.reader.CharacterPointer
import se.synenia.media.reader.reader.Document
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.utils.ArticleUtil
import se.synenia.media.reader.widget.ReaderPageLayout
import se.synenia.media.reader.widget.ReaderTextView
import se.synenia.prenly.domain.model.Article
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import timber.log.Timber

class ReaderPageFragment : BaseFragment(R.layout.fragment_reader_page) {

    private var viewBinding: FragmentReaderPageBinding? = null
    /**
     * Scoped to the activity, so every page shares one view model and one reader; whichever page
     * resumes last owns the reader's document.
     */
    private val viewModel: ArticleReaderViewModel by activityViewModel { parametersOf(activity) }

    private suspend fun applyChangedSettings(settings: ReaderSettingsValues) {
        // Give the page a moment when it is not yet resumed
        if (!isResumed) {
            // Waits 100 ms before applying settings to a page that is not yet resumed.
            delay(100L)
        }
        viewBinding?.readerPageLayout?.setAndApplySettings(settings)
    }

    /**
     * Does nothing when the binding or the article's reader data is missing.
     */
    private fun initReader() {
        viewBinding?.readerPageLayout?.let { layout ->
            viewModel.getArticleReaderData(getArgArticleId())?.let { data ->
                val fragments = with(data) { with(ArticleUtil) {
                    // Reading order is the main article's fragments first, then those of each
                    // child article that passes the isShortArticle filter.
                    val mainArticleFragments = article.getFragments(publication)
                    val subArticles = publication.getChildArticles(article.id) { it.isShortArticle }
                    val subArticleFragments = subArticles.flatMap { subArticle ->
                        subArticle.getFragments(publication)
                    }

                    mainArticleFragments + subArticleFragments
                } }

                // Restarts the shared reader at the start of this page's document. The last
                // argument hands the activity's autoStep to the reader.
                viewModel.reader.reset(
                    Document(fragments.toTypedArray()).beginningOfDocument(),
                    ArticleTextSelectCallback(layout),
                ) {
                    (activity as? ArticleReaderActivity)?.autoStep()
                }
            }
        }
    }

    private fun initReaderPageLayout(
        contextPublication: IssueIdentifier?,
        publication: Issue,
        article: Article,
        settings: ReaderSettingsValues,
    ) {
        viewBinding?.readerPageLayout?.let {
            it.init(
                publicationId = contextPublication,
                publication = publication,
                article = article,
                reader = viewModel.reader,
                initialSettings = settings,
            ) { scrollY, viewId ->
                notifyArticleScrolledIfFragmentCurrentlyDisplayed(scrollY, viewId)
            }
        }
    }

    private fun notifyArticleScrolledIfFragmentCurrentlyDisplayed(scrollY: Int, viewId: Int) {
        // Pages that exist but are not resumed must not drive the host's scroll handling.
        if (isResumed) {
            (activity as? AudioPlayerScrollHost)?.onScrolled(scrollY, viewId)
        }
    }

    private fun getArgArticleId(): Int {
        // getInt returns 0 for a missing key, so 0 is treated as no article id and throws.
        return requireArguments().getInt(ARG_ARTICLE_ID).takeIf { it != 0 }
            ?: throw IllegalArgumentException("Provide Article ID using newInstance")
    }

    fun getArticleId(): Int {
        return getArgArticleId()
    }

    private fun getArgContextPublicationId(): IssueIdentifier? {
        return BundleCompat.getParcelable(requireArguments(), ARG_CONTEXT_PUBLICATION_ID, IssueIdentifier::class.java)
    }

    private fun getArgPublicationId(): IssueIdentifier =
        BundleCompat.getParcelable(requireArguments(), ARG_PUBLICATION_ID, IssueIdentifier::class.java)
            ?: throw IllegalArgumentException("Provide Publication Identifier using newInstance")

    private fun getArgPagePosition(): Int {
        // -1 marks an absent position, and the focus listener ignores negative values.
        return requireArguments().getInt(ARG_PAGE_POSITION, -1)
    }

    override fun onDestroyView() {
        // Cleared before super so later callbacks find a null binding; every use goes through a
        // safe call.
        viewBinding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the trackArticleViewStart call in onResume, so each resume/pause cycle counts
        // as one view.
        viewModel.trackArticleViewStop(getArgArticleId())
    }

    override fun onResume() {
        super.onResume()
        (activity as? ArticleReaderActivity)?.let { activity ->
            if (isAttached) {
                activity.onReaderPageDisplayed()
                initReader()
            }
        }
        viewModel.trackArticleViewStart(getArgArticleId())
    }

    override fun onStart() {
        super.onStart()
        prioritizeMedia()

        val readerSettings = viewModel.settings.value
        // Paired with release in onStop.
        viewBinding?.readerPageLayout?.setUp(readerSettings)
    }

    override fun onStop() {
        super.onStop()
        viewBinding?.readerPageLayout?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding = FragmentReaderPageBinding.bind(view).apply {
            // A tap on the page outside a ReaderTextView clears the selection, but not while the
            // reader is reading.
            root.setOnClickListener { if (it !is ReaderTextView && !viewModel.reader.isReading) viewModel.reader.clearSelection() }
        }

        view.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                getArgPagePosition().takeIf { it >= 0 }?.let {
                    viewModel.pagePositionFocused(it)
                }
            }
        }

        // Failures while initializing the layout are logged and not rethrown, leaving an empty
        // page instead of a crash.
        try {
            viewModel.getArticleReaderData(getArgArticleId())?.let { articleReaderData ->
                initReaderPageLayout(
                    contextPublication = getArgContextPublicationId(),
                    publication = articleReaderData.publication,
                    article = articleReaderData.article,
                    settings = viewModel.settings.value,
                )
            }
                ?: Timber.w("No reader data for article ${getArgArticleId()}")
        } catch (e: Exception) {
            Timber.e(e)
        }

        // flowWithLifecycle stops collecting below STARTED and starts again on the next start, so
        // settings reach the layout only while it is set up.
        lifecycle.coroutineScope.launch {
            viewModel.settings
                .flowWithLifecycle(lifecycle)
                .onEach { applyChangedSettings(it) }
                .catch { Timber.e(it) }
                .collect()
        }
    }

    fun scrollToArticle(articleId: Int) {
        viewBinding?.readerPageLayout?.scrollToArticle(articleId)
    }

    private fun prioritizeMedia() {
        IssueDownloadService.prioritizeParts(
            getArgPublicationId(),
            listOf(getArgArticleId())
        )
    }

    inner class ArticleTextSelectCallback(private val readerPageLayout: ReaderPageLayout) :
        BaseTextSelectCallback() {
        override fun isEnabled(): Boolean {
            return readerPageLayout.isTtsEnabled
        }

        override fun select(pos: CharacterPointer) {
            super.select(pos)
            // The base selection still runs when disabled; only the scrolling is skipped.
            if (!isEnabled()) return

            val textView = Document.textViewOf(pos).textView()
            val sentence = Document.sentenceOf(pos).range()
            val fragment = Document.fragmentOf(pos).fragment()
                ?: run {
                    Timber.w("No fragment at %s", pos.positionInSentence())
                    return
                }

            val fragmentView = fragment.getView(context!!)
            // The fragment's top within the layout is the offset that the text line positions are
            // added to.
            val fragmentTop = readerPageLayout.queryLayoutRect(fragmentView, 0).top
            val displayHeight = readerPageLayout.height

            textView.layout?.let { textLayout ->
                if (sentence.length() > 0) {
                    val y1 = textLayout.getLineForOffset(sentence.start) * textView.lineHeight
                    // end is exclusive, so end - 1 is the sentence's last character. Adding one
                    // line puts y2 at the bottom of that line.
                    val y2 = (textLayout.getLineForOffset(sentence.end - 1) + 1) * textView.lineHeight
                    fragmentTop + (y1 + y2) / 2 - displayHeight / 2
                } else {
                    // An empty sentence or a text view with no layout yet produces no scroll.
                    null
                }
            }?.let { scrollY ->
                readerPageLayout.smoothScrollTo(scrollY)
            }
        }
    }

    companion object {

        private const val ARG_CONTEXT_PUBLICATION_ID = "prenly.CONTEXT_PUBLICATION_ID"
        private const val ARG_PUBLICATION_ID = "prenly.PUBLICATION_ID"
        private const val ARG_ARTICLE_ID = "prenly.ARTICLE_ID"

        private const val ARG_PAGE_POSITION = "prenly.PAGE_POSITION"

        /**
         * JvmOverloads gives Java callers an overload without pagePosition, which then defaults to
         * -1.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            contextPublication: IssueIdentifier?,
            publication: IssueIdentifier,
            articleId: Int,
            pagePosition: Int = -1,
        ): ReaderPageFragment = ReaderPageFragment().apply {
            // contextPublication may be null; getArgContextPublicationId then returns null for it.
            arguments = bundleOf(
                ARG_CONTEXT_PUBLICATION_ID to contextPublication,
                ARG_PUBLICATION_ID to publication,
                ARG_ARTICLE_ID to articleId,
                ARG_PAGE_POSITION to pagePosition,
            )
        }
    }
}
