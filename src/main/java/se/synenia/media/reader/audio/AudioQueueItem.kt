/*
 * Immutable record that pairs an audio item with its queue id and display text.
 */
package se.synenia.media.reader.audio

import unnamed.rp

data class AudioQueueItem(val mediaId: String, val queueId: Long, val title: String, val subtitle: String, val audioItem: rp) {
}
