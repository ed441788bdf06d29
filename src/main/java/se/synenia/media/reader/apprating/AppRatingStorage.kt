/*
 * Holds a single timestamp that the setter writes and lastTimeRateAppShowed reads back.
 */
package se.synenia.media.reader.apprating

/** Remembers when the app last asked for a rating. */
interface AppRatingStorage {
	fun clear()

	/** Milliseconds since the epoch, 0 when never asked. */
	fun lastTimeRateAppShowed(): Long

	fun setLastTimeRateAppShowed(time: Long)
}
