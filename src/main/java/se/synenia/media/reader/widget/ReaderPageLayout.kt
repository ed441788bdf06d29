/*
 * Shows one article as a single scrolling column: init lays out the main article's fragments
 * followed by those of each short child article, binds their text views to the reader and applies
 * the first settings. Everything else works on the fragment list and start map that init fills, so
 * init must run first; before it the other calls do nothing or find nothing. release and setUp are
 * a pair: release hands recyclable fragments' resources back, and setUp restores them and
 * reapplies settings. The last applied settings are kept, so isTtsEnabled follows them.
 */
package se.synenia.media.reader.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import se.synenia.media.reader.databinding.ReaderPageLayoutContentBinding
import se.synenia.media.reader.model.DisplayMode
import se.synenia.media.reader.model.ReaderSettingsValues
import se.synenia.media.reader.model.articlereader.DocumentFragment
import se.synenia.media.reader.model.articlereader.RecyclableFragment
import se.synenia.media.reader.reader.Reader
import se.synenia.media.reader.utils.ArticleUtil
import se.synenia.prenly.domain.model.Article
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * One article page of the text reader: the fragments of the article and of its short child
 * articles in one scrolling column, styled by the reader settings and bound to the reader.
 */
class ReaderPageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * The two-argument inflate attaches the inflated content directly under this FrameLayout.
     */
    private val binding = ReaderPageLayoutContentBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Main article fragments first, then each child article's in order; this order is also the
     * order of the views in the container.
     */
    private var fragments: List<DocumentFragment> = emptyList()
    /** The first fragment of each short child article, by article id. */
    private val articleStarts = HashMap<Int, DocumentFragment>()
    /**
     * Null until the first setAndApplySettings call, which init makes as its last step.
     */
    private var settings: ReaderSettingsValues? = null

    /**
     * Reads false while no settings have been applied yet.
     */
    val isTtsEnabled: Boolean
        get() = settings?.isTtsEnabled == true

    init {
        // Child articles are laid out in fragmentContainer by init, not in this layout.
        binding.childArticleLayout.visibility = GONE
    }

    /**
     * onScrolled gets this view's id along with scrollY, so one callback shared by several pages
     * can tell them apart.
     */
    fun init(
        publicationId: IssueIdentifier?,
        publication: Issue,
        article: Article,
        reader: Reader,
        initialSettings: ReaderSettingsValues,
        onScrolled: (scrollY: Int, viewId: Int) -> Unit,
    ) {
        // The same fragments, in the same order, as the document the page fragment hands the reader.
        val mainFragments = with(ArticleUtil) { article.getFragments(publication) }
        // Cleared so that a second init does not keep start fragments of the previous article.
        articleStarts.clear()
        // A child with no fragments gets no entry in articleStarts, so scrollToArticle ignores its
        // id; a repeated child id keeps the later child's first fragment.
        fragments = mainFragments + publication.getChildArticles(article.id) { it.isShortArticle }.flatMap { child ->
            with(ArticleUtil) { child.getFragments(publication) }.also { childFragments ->
                childFragments.firstOrNull()?.let { articleStarts[child.id] = it }
            }
        }
        // Emptied first, so a repeated init does not stack a second copy of the column.
        binding.fragmentContainer.removeAllViews()
        // A view that still has a parent is detached before addView, because addView throws when
        // the child already has one.
        fragments.forEach { fragment ->
            val view = fragment.getView(context)
            (view.parent as? ViewGroup)?.removeView(view)
            binding.fragmentContainer.addView(view)
            fragment.initTextViews(context, reader)
        }
        // Reports every scroll of the inner scroll view with this layout's own id.
        binding.textScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ -> onScrolled(scrollY, id) }
        // Applied after all fragments are in place, so every one of them gets the settings.
        setAndApplySettings(initialSettings)
    }

    /** Takes up again what release gave back, then applies the settings. */
    fun setUp(settings: ReaderSettingsValues) {
        // Only fragments that are RecyclableFragment take part; others are left as they are.
        fragments.forEach { (it as? RecyclableFragment)?.restore() }
        setAndApplySettings(settings)
    }

    fun release() {
        // After this, setUp must run before the page is shown again.
        fragments.forEach { (it as? RecyclableFragment)?.recycle() }
    }

    fun setAndApplySettings(settings: ReaderSettingsValues) {
        this.settings = settings
        setBackgroundColor(settings.displayMode.getColor(DisplayMode.ColorType.backgroundColor, context))
        // The spacing is split between the top and bottom of each fragment so two neighbours add
        // up to the whole: 24.0 gives 12 and 12, and 25.7 truncates to 25 and then halves to 12.
        val spacing = settings.paragraphSpacing().toInt() / 2
        fragments.forEach { fragment ->
            fragment.applySettings(context, settings)
            fragment.setParagraphSpacing(context, spacing, spacing)
        }
    }

    /** The view's bounds in the scrolling column, grown by margin on every side. */
    fun queryLayoutRect(view: View, margin: Int): Rect {
        val rect = Rect()
        view.getDrawingRect(rect)
        (binding.textScrollView.getChildAt(0) as ViewGroup).offsetDescendantRectToMyCoords(view, rect)
        // A negative inset grows the rect: margin 8 turns (0, 100, 300, 200) into (-8, 92, 308,
        // 208).
        rect.inset(-margin, -margin)
        return rect
    }

    fun smoothScrollTo(scrollY: Int) {
        // Scrolls vertically only; x stays 0.
        binding.textScrollView.smoothScrollTo(0, scrollY)
    }

    fun scrollToArticle(articleId: Int) {
        // An id that is not a short child article of this page is ignored.
        val fragment = articleStarts[articleId] ?: return
        // Posted so the position is read after pending layout, for example right after init has
        // added the views.
        binding.textScrollView.post {
            binding.textScrollView.smoothScrollTo(0, queryLayoutRect(fragment.getView(context), 0).top)
        }
    }
}
