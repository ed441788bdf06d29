/*
 * Holds a bridge request describing one audio item, with its audio URL, optional image URL, title,
 * description and duration.
 */
package se.synenia.media.reader.web.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AudioData(
	@SerialName("id") private val extId: String,
	@SerialName("audio_url") val audioUrl: String,
	@SerialName("image_url") val imageUrl: String?,
	val title: String,
	val description: String,
	val duration: Int,
) : JsBridgeRequestData {
	/**
	 * Converted from the private wire id on every read; nothing is cached.
	 */
	val id: String
		get() = extId.audioIdToInternal()
}
