/*
 * Carries a bridge request that names only an audio item, converting its private wire id to
 * internal form on each access.
 */
package se.synenia.media.reader.web.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AudioId(
	@SerialName("id") private val extId: String,
) : JsBridgeRequestData {
	val id: String
		get() = extId.audioIdToInternal()
}
