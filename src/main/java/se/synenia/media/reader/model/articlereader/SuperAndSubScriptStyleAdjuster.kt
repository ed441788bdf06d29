/*
 * Shrinks superscript and subscript runs in a SpannableString to 0.66 of the surrounding size. It
 * also replaces each SubscriptSpan with PrenlySubscriptSpannable for its own baseline shift.
 */
package se.synenia.media.reader.model.articlereader

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan

object SuperAndSubScriptStyleAdjuster {
    fun adjustSuperAndSubScriptStyle(spanned: SpannableString) {
        spanned.getSpans(0, spanned.length, SuperscriptSpan::class.java).forEach {
            adjustSuperScriptSpanStyle(spanned, it)
        }
        // PrenlySubscriptSpannable is itself a SubscriptSpan, so text that was already adjusted is
        // found here again and shrinks a second time if it is passed in twice.
        spanned.getSpans(0, spanned.length, SubscriptSpan::class.java).forEach {
            adjustSubscriptSpanStyle(spanned, it)
        }
    }

    private fun adjustSuperScriptSpanStyle(spanned: SpannableString, span: SuperscriptSpan) {
        applyRelativeSizeSpan(spanned, spanned.getSpanStart(span), spanned.getSpanEnd(span))
    }

    private fun adjustSubscriptSpanStyle(spanned: SpannableString, span: SubscriptSpan) {
        // Start and end are read before removeSpan, after which the span no longer has a position.
        val start = spanned.getSpanStart(span)
        val end = spanned.getSpanEnd(span)
        spanned.removeSpan(span)
        applyRelativeSizeSpan(spanned, start, end)
        spanned.setSpan(PrenlySubscriptSpannable(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun applyRelativeSizeSpan(spanned: SpannableString, start: Int, end: Int) {
        spanned.setSpan(
            RelativeSizeSpan(0.66f),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
