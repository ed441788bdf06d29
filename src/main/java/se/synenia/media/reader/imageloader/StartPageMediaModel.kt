/*
 * Names one start-page media item by checksum and media id.
 */
package se.synenia.media.reader.imageloader

data class StartPageMediaModel(val startPageChecksum: String, val mediaId: String)
