/*
 * Private data holder pairing a UO value with an is-playing flag.
 */
package se.synenia.media.reader.widget.startpage

import unnamed.UO

private data class ActiveMedia(
    val podcast: UO,
    val isPlaying: Boolean,
)
