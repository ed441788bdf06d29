/*
 * viewId says which scrolling view reported, scrollY its vertical offset.
 */
package se.synenia.media.reader.audio

/**
 * Told of the content's scroll position, so the audio player it hosts can hide and reappear.
 */
interface AudioPlayerScrollHost {
    fun onScrolled(scrollY: Int, viewId: Int)
}
