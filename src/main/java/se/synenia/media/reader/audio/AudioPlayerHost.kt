/*
 * Content calls these to show or hide the host's player.
 */
package se.synenia.media.reader.audio

/**
 * An activity holding the audio player view, which its content shows and hides.
 */
interface AudioPlayerHost {
    fun showAudioPlayer()

    fun hideAudioPlayer()
}
