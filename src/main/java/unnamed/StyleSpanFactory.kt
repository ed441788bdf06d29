/*
 * Turns styled ranges into spans on a copy of the text, and is called as a plain function with the
 * text and its ranges.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

/**
 * Gives the styled ranges that [SpannedStyleParser.parseAnnotations] found their spans: a link is
 * bold, underlined and in the theme's link colour. A text without ranges is returned as it is.
 */
class StyleSpanFactory(private val context: Context) : (CharSequence, List<StyledRange>) -> CharSequence {
    override fun invoke(
        text: CharSequence,
        ranges: List<StyledRange>,
    ): CharSequence {
        if (ranges.isEmpty()) return text
        val spannable = SpannableString(text)
        for ((style, range) in ranges) {
            // The range's end is exclusive, as a span's end is.
            val spans =
                when (style) {
                    // A when used as a value must name every style, so a new style needs a branch
                    // here; a theme without a link colour gives only bold and underline.
                    TextStyleKind.Link -> listOfNotNull(StyleSpan(Typeface.BOLD), UnderlineSpan(), linkColor()?.let(::ForegroundColorSpan))
                }
            spans.forEach { spannable.setSpan(it, range.first, range.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
        return spannable
    }

    private fun linkColor(): Int? {
        // Index 0 below is the one attribute asked for; recycling in finally returns the array
        // even if reading throws.
        val attrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorLink))
        return try {
            attrs.getColorStateList(0)?.defaultColor
        } finally {
            attrs.recycle()
        }
    }
}
