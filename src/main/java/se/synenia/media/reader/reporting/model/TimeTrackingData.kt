/*
 * Implementations supply the key that pairs a start with its stop, and the clock reading taken
 * with it.
 */
package se.synenia.media.reader.reporting.model

/**
 * Something whose viewing time is tracked: a start and a stop with the same [key] pair up.
 */
interface TimeTrackingData {
    val key: String

    /** SystemClock.elapsedRealtime() when the data was taken. */
    val timestampMillis: Long
}
