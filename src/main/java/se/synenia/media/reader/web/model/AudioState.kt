/*
 * Sends an audio item's status and queued flag outward over the bridge. A nested serializer maps
 * the id to wire form when writing and back to internal form when reading.
 */
package se.synenia.media.reader.web.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable
data class AudioState(
	@Serializable(with = AudioIdSerializer::class)
	val id: String,
	val status: String,
	val queued: Boolean,
) : JsBridgeOutData {
	// Converts between the external audio id used on the wire and the internal one
	object AudioIdSerializer : KSerializer<String> {
		/**
		 * Declared as a primitive string kind, so the id is written as a plain string; the
		 * descriptor is named after this serializer's class.
		 */
		override val descriptor = PrimitiveSerialDescriptor(AudioIdSerializer::class.java.name, PrimitiveKind.STRING)
		override fun deserialize(decoder: Decoder): String = decoder.decodeString().audioIdToInternal()
		override fun serialize(encoder: Encoder, value: String) = encoder.encodeString(value.audioIdToExternal())
	}
}
