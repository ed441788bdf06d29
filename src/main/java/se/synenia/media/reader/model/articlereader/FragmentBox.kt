/*
 * Wraps another document fragment in a colored box and hands text and spacing work to that child.
 * The box copies the child's paragraph index and its heading, vignette, byline and readable flags,
 * inflates its layout once, and places the child's view inside its container. The FirstInColumn
 * and LastInColumn flags decide whether the top and bottom edges get inner padding and outer
 * margin. At a flagged edge, the child's own spacing is set to zero.
 */
package se.synenia.media.reader.model.articlereader

import android.content.Context
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.databinding.DocumentFragmentBoxBinding
import se.synenia.media.reader.model.DisplayMode
import se.synenia.media.reader.model.ReaderParagraphStyle
import se.synenia.media.reader.model.ReaderSettingsValues
import se.synenia.media.reader.widget.ReaderTextView

class FragmentBox constructor(
    private val childFragment: DocumentFragment,
    private val flags: Set<Flag> = hashSetOf(Flag.FirstInColumn, Flag.LastInColumn)
) : DocumentFragment(childFragment.paragraphIndex) {

    init {
        heading = childFragment.heading
        vignette = childFragment.isVignette
        byline = childFragment.byline
        readable = childFragment.isReadable
    }

    /**
     * Created on the first getView or forEachMarginView and then kept, so the layout is built only
     * once.
     */
    private var viewBinding: DocumentFragmentBoxBinding? = null

    enum class Flag {
        FirstInColumn,
        LastInColumn
    }

    override fun applySettings(context: Context, values: ReaderSettingsValues) {
        super.applySettings(context, values)

        // The background follows the display mode's fact box color; before inflation nothing
        // happens.
        viewBinding?.container?.setBackgroundColor(values.displayMode.getColor(DisplayMode.ColorType.factBoxColor, context))
    }

    override fun forEachMarginView(context: Context, callback: OnMarginViewCallback) {
        // Inflates on demand so the callback always receives the box root.
        if (viewBinding == null) {
            getView(context)
        }
        callback.onView(0, viewBinding!!.root)
    }

    override fun forEachTextView(context: Context, callback: OnTextViewCallback) {
        // The text views are the child's; the box adds none of its own.
        childFragment.forEachTextView(context, callback)
    }

    override fun getView(context: Context): View {
        if (viewBinding == null) {
            val verticalPadding: Int = context.resources
                .getDimensionPixelSize(R.dimen.article_document_fragment_box_vertical_padding)
            val horizontalPadding: Int = context.resources
                .getDimensionPixelSize(R.dimen.article_document_fragment_box_horizontal_padding)

            viewBinding = DocumentFragmentBoxBinding.inflate(LayoutInflater.from(context))

            viewBinding!!.container.addView(childFragment.getView(context))

            // Vertical padding only at flagged edges; for example, with just FirstInColumn the top
            // gets verticalPadding and the bottom 0.
            viewBinding!!.container.setPadding(
                viewBinding!!.container.paddingLeft,
                if (flags.contains(Flag.FirstInColumn)) verticalPadding else 0,
                viewBinding!!.container.paddingRight,
                if (flags.contains(Flag.LastInColumn)) verticalPadding else 0,
            )

            // Indent the child's text views horizontally by the box padding
            childFragment.forEachTextView(context,
                { position: Int, text: Spanned, style: ReaderParagraphStyle, view: ReaderTextView ->
                    view.setParagraphIndex(paragraphIndex)
                    // Each child text view gets the box's paragraph index and horizontalPadding on
                    // both sides, keeping its top and bottom margins; views without margin params
                    // get only the index.
                    if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                        val params = view.layoutParams as ViewGroup.MarginLayoutParams
                        params.setMargins(
                            horizontalPadding,  // Left margin
                            params.topMargin,  // Top margin
                            horizontalPadding,  // Right margin
                            params.bottomMargin // Bottom margin
                        )
                        view.layoutParams = params
                    }
                })
        }
        return viewBinding!!.root
    }

    override fun setParagraphSpacing(context: Context, topSpacing: Int, bottomSpacing: Int) {
        // Spacing goes outside the box at a flagged edge and inside it otherwise. Example: with
        // flags {FirstInColumn}, top 16 and bottom 8, the child gets top 0 and bottom 8, and the
        // container gets top margin 16 and bottom 0.
        childFragment.setParagraphSpacing(
            context,
            if (flags.contains(Flag.FirstInColumn)) 0 else topSpacing,
            if (flags.contains(Flag.LastInColumn)) 0 else bottomSpacing
        )
        viewBinding?.container?.let { container ->
            if (container.layoutParams is ViewGroup.MarginLayoutParams) {
                (container.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(
                        leftMargin,
                        if (!flags.contains(Flag.FirstInColumn)) 0 else topSpacing,
                        rightMargin,
                        if (!flags.contains(Flag.LastInColumn)) 0 else bottomSpacing
                    )
                    container.layoutParams = this
                }
            }
        }
    }

    override fun toString(): String {
        // Uses the application context because toString has no context of its own.
        return getConcatenatedText(SyneniaReaderApplication.context).toString()
    }

}
