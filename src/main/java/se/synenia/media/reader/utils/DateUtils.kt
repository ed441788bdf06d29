/*
 * Converts Joda LocalDate values to java.time.LocalDate through the private toJava8 and formats
 * them with a java.time DateTimeFormatter. Each public formatter falls back to the device default
 * locale when none is given.
 */
@file:JvmName("DateUtils")

package se.synenia.media.reader.utils

import android.text.format.DateFormat

import java.time.Year
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

import org.joda.time.LocalDate

/**
 * Java callers get an extra overload that leaves out the locale.
 */
@JvmOverloads
fun LocalDate.toArchiveFilterDateStamp(locale: Locale = Locale.getDefault()): String {
    // Danish gives "dd.MM.yyyy" and every other language gives ISO; for example, 5 March 2024
    // becomes "05.03.2024" or "2024-03-05".
    return when (locale.language) {
        LANGUAGE_CODE_DANISH -> toPatternDateStamp(DATE_PATTERN_DANISH)
        else -> toIsoDateStamp()
    }
}

fun LocalDate.toCarouselDateStamp(locale: Locale = Locale.getDefault()): String {
    val java8Date = toJava8()
    // Dates in the current calendar year leave the year out of the skeleton.
    val skeleton = if (java8Date.year == Year.now().value) {
        "dMMMM"
    } else {
        "dMMMMyyyy"
    }
    // The skeleton only names fields; Android turns it into this locale's own order and
    // punctuation.
    val pattern = DateFormat.getBestDateTimePattern(locale, skeleton)
    return java8Date.toPatternDateStamp(pattern, locale)
}

fun LocalDate.toIsoDateStamp(): String {
    return DateTimeFormatter.ISO_LOCAL_DATE.format(this.toJava8())
}

fun LocalDate.toPatternDateStamp(pattern: String, locale: Locale = Locale.getDefault()): String {
    return this.toJava8().toPatternDateStamp(pattern, locale)
}

fun LocalDate.toShortDateStamp(locale: Locale = Locale.getDefault()): String {
    return DateTimeFormatter
        .ofLocalizedDate(FormatStyle.SHORT)
        .withLocale(locale)
        .format(this.toJava8())
}

private const val DATE_PATTERN_DANISH = "dd.MM.yyyy"

private const val LANGUAGE_CODE_DANISH = "da"

private fun LocalDate.toJava8(): java.time.LocalDate {
    // Only year, month and day are copied across.
    return java.time.LocalDate.of(year, monthOfYear, dayOfMonth)
}

private fun java.time.LocalDate.toPatternDateStamp(pattern: String, locale: Locale): String {
    // The pattern is parsed on every call, and an invalid pattern makes ofPattern throw
    // IllegalArgumentException.
    return DateTimeFormatter.ofPattern(pattern).withLocale(locale).format(this)
}
