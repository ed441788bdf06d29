/*
 * Current item duration and position in milliseconds, with their difference as remaining.
 */
package se.synenia.media.reader.audio

data class PlaybackTiming(
    val duration: Long,
    val position: Long
) {
    val remaining: Long
        get() = duration - position
}
