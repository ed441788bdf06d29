/*
 * Tests the HTML and duration extensions. fromHtml gives styled text with entities decoded,
 * setHtmlAsTextOrGone hides the view for null, and durations are spelled out in words or written
 * as clock time.
 */
package se.synenia.media.reader.base.generic.extension

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import android.content.Context
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HtmlAndDurationTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun htmlBecomesStyledTextOrHidesTheView() {
        val spanned = "<b>Breaking</b> news &amp; more".fromHtml()
        assertEquals("Breaking news & more", spanned.toString())
        val bold = spanned.getSpans(0, spanned.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals(0, spanned.getSpanStart(bold))
        // Span ends are exclusive: Breaking is 8 characters, so the span runs from 0 to 8.
        assertEquals(8, spanned.getSpanEnd(bold))

        assertEquals("An excerpt", cleanHtml("<p>An excerpt</p>\n").fromHtml().toString())

        val view = TextView(context)
        view.setHtmlAsTextOrGone("<i>Intro</i>")
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("Intro", view.text.toString())
        view.setHtmlAsTextOrGone(null)
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun durationsAreWrittenInHoursMinutesAndSeconds() {
        // 3725 s is 3600 + 120 + 5, written as 1 hour 2 min 5 s after the given prefix.
        assertEquals(" / 1 hour 2 min 5 s", 3725.formatDuration(context, " / "))
        // Zero seconds gives null, not an empty string.
        assertNull(0.formatDuration(context, " / "))
        assertEquals("1 minute 30 seconds", 90.seconds.formatDuration(context, shortFormat = false))
        // Without seconds, 90 s shows as 2 min.
        assertEquals("2 min", 90.seconds.formatDuration(context, showSeconds = false))
        assertEquals("2:05", 125.formatSecondsShort())
        // Hours appear only when present, and minutes are then padded to two digits.
        assertEquals("1:02:05", 3725.formatSecondsShort())
    }
}
