/*
 * Formats seconds either as words, through plural and string resources, or as a clock, clamping
 * negative input to zero.
 */
package se.synenia.media.reader.base.generic.extension

import android.content.Context
import se.synenia.media.reader.base.R
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * These seconds as duration text after [prefix], e.g. 75 gives prefix + "1 min 15 s"; null when
 * there is no duration (zero or less).
 */
fun Int.formatDuration(context: Context, prefix: String): String? =
    if (this <= 0) null else prefix + seconds.formatDuration(context, abbreviated = true)

/**
 * Hours, minutes and seconds as text, e.g. "1 hour 5 min". Minutes and seconds are written with
 * their abbreviations when [abbreviated] or [shortFormat], else in full. Without [showSeconds]
 * the minutes are rounded up.
 */
fun Duration.formatDuration(
    context: Context,
    abbreviated: Boolean = true,
    showSeconds: Boolean = true,
    shortFormat: Boolean = abbreviated,
): String {
    val res = context.resources
    // Abbreviations need both flags true; abbreviated false always gives full plural words.
    val short = abbreviated && shortFormat
    // Without seconds the total is rounded up to whole minutes: 61 becomes (61 + 59) / 60 * 60 =
    // 120, so 2 minutes.
    val total = inWholeSeconds.coerceAtLeast(0).let { if (showSeconds) it else (it + 59) / 60 * 60 }
    val hours = (total / 3600).toInt()
    val minutes = (total % 3600 / 60).toInt()
    val secs = (total % 60).toInt()
    val parts = mutableListOf<String>()
    if (hours > 0) parts += res.getQuantityString(R.plurals.x_hours_plural, hours, hours)
    // Minutes also show when seconds are hidden and there are no hours, so zero gives 0 minutes
    // rather than nothing.
    if (minutes > 0 || (!showSeconds && hours == 0)) {
        parts += if (short) "$minutes ${res.getString(R.string.minutes_abbreviation)}"
        else res.getQuantityString(R.plurals.x_minutes_plural, minutes, minutes)
    }
    // Zero seconds show only for a zero total; 3605 gives the hours and 5 seconds, skipping the
    // zero minutes.
    if (showSeconds && (secs > 0 || total == 0L)) {
        parts += if (short) "$secs ${res.getString(R.string.seconds_abbreviation)}"
        else res.getQuantityString(R.plurals.x_seconds_plural, secs, secs)
    }
    return parts.joinToString(" ")
}

/**
 * These seconds as a clock, e.g. 125 gives "2:05" and 3725 gives "1:02:05".
 */
fun Int.formatSecondsShort(): String {
    val total = coerceAtLeast(0)
    val hours = total / 3600
    val minutes = total % 3600 / 60
    val secs = total % 60
    // Minutes get two digits only after hours, and negative input prints 0:00.
    return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, secs) else "%d:%02d".format(minutes, secs)
}
