/*
 * Formats dates as day and month, adding the year when they are over 365 days from today, in
 * either direction.
 */
package se.synenia.media.reader.utils

import kotlin.math.abs
import org.joda.time.Days
import org.joda.time.LocalDate

fun LocalDate.formatDate(): String {
    return if (abs(Days.daysBetween(LocalDate.now(), this).days) > 365) {
        this.toString("dd MMM yyyy")
    } else {
        this.toString("dd MMM")
    }
}
