/*
 * Converts HTML to styled text; block tags can be removed first because the legacy mode puts blank
 * lines around paragraphs and divs.
 */
package se.synenia.media.reader.base.generic.extension

import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat

/**
 * Parses this HTML into styled text.
 */
fun String.fromHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * Drops paragraph and div tags, so a short text parsed with [fromHtml] gets no trailing blank
 * lines.
 */
fun cleanHtml(html: String): String = html.replace(BLOCK_TAGS, " ").trim()

/**
 * Matches p and div tags, with or without attributes, but not longer names: pre is kept because
 * only whitespace or the closing bracket may follow the name.
 */
private val BLOCK_TAGS = Regex("</?(p|div)(\\s[^>]*)?>", RegexOption.IGNORE_CASE)

/**
 * Shows [html] as styled text, or hides the view when there is no text.
 */
fun TextView.setHtmlAsTextOrGone(html: String?) {
    if (html.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        text = html.fromHtml()
        visibility = View.VISIBLE
    }
}
