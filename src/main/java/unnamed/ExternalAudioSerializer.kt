/*
 * Writes and reads ExternalAudio as a seven-element structure whose indices follow the
 * descriptor's order: id, media uri, art uri, title, subtitle, duration and auxiliary data.
 * Deserializing takes the elements in whatever order the decoder gives and records each index as a
 * bit in a mask. It then passes the mask with the values to ExternalAudio's constructor.
 * ExternalAudioCompanion returns this object as the class's serializer.
 */
package unnamed

import se.synenia.media.reader.pushmessages.entity.UriSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/** ExternalAudio's companion: reaches its serializer. */
class ExternalAudioCompanion {
    fun serializer(): KSerializer<ExternalAudio> = ExternalAudioSerializer
}

/**
 * The serializer the serialization plugin gives a Kotlin class, written out for the Java
 * [ExternalAudio]: seven fields, each marked in `seen0` as it is read.
 */
object ExternalAudioSerializer : KSerializer<ExternalAudio> {
    /**
     * Takes the entry at index 6 of ExternalAudio.childSerializers, casts it to an AuxiliaryData
     * serializer and makes it nullable; the getter looks it up again on every use.
     */
    @Suppress("UNCHECKED_CAST")
    private val auxiliaryDataSerializer: KSerializer<AuxiliaryData?>
        get() = (ExternalAudio.childSerializers[6].value as KSerializer<AuxiliaryData>).nullable

    /**
     * Element indices here must stay in step with those used by serialize and deserialize;
     * reordering one without the others mixes up fields.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("se.synenia.media.audio.ExternalAudio") {
        element("id", String.serializer().descriptor)
        element("mediaUri", UriSerializer.descriptor)
        element("artUri", String.serializer().nullable.descriptor)
        element("title", String.serializer().descriptor)
        element("subtitle", String.serializer().descriptor)
        element("durationMillis", Long.serializer().descriptor)
        element("auxiliaryData", auxiliaryDataSerializer.descriptor)
    }

    override fun serialize(encoder: Encoder, value: ExternalAudio) = encoder.encodeStructure(descriptor) {
        encodeStringElement(descriptor, 0, value.id)
        encodeSerializableElement(descriptor, 1, UriSerializer, value.mediaUri)
        // The art uri and auxiliary data go through nullable writers, so a null value is accepted.
        encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.artUri)
        encodeStringElement(descriptor, 3, value.title)
        encodeStringElement(descriptor, 4, value.subtitle)
        encodeLongElement(descriptor, 5, value.durationMillis)
        encodeNullableSerializableElement(descriptor, 6, auxiliaryDataSerializer, value.auxiliaryData)
    }

    override fun deserialize(decoder: Decoder): ExternalAudio = decoder.decodeStructure(descriptor) {
        var seen0 = 0
        var id: String? = null
        var mediaUri: android.net.Uri? = null
        var artUri: String? = null
        var title: String? = null
        var subtitle: String? = null
        // A missing duration stays 0 and missing references stay null; the mask tells these apart
        // from values that were actually read.
        var durationMillis = 0L
        var auxiliaryData: AuxiliaryData? = null
        while (true) {
            val index = decodeElementIndex(descriptor)
            when (index) {
                // DECODE_DONE breaks before the mask is updated, so its negative value never
                // becomes a bit.
                CompositeDecoder.DECODE_DONE -> break
                0 -> id = decodeStringElement(descriptor, 0)
                1 -> mediaUri = decodeSerializableElement(descriptor, 1, UriSerializer)
                2 -> artUri = decodeNullableSerializableElement(descriptor, 2, String.serializer())
                3 -> title = decodeStringElement(descriptor, 3)
                4 -> subtitle = decodeStringElement(descriptor, 4)
                5 -> durationMillis = decodeLongElement(descriptor, 5)
                6 -> auxiliaryData = decodeNullableSerializableElement(descriptor, 6, auxiliaryDataSerializer)
                else -> throw kotlinx.serialization.SerializationException("Unexpected index $index")
            }
            // Bit n marks element n as read, e.g. reading id, title and duration gives 1 + 8 + 32
            // = 41; an unexpected index has already thrown.
            seen0 = seen0 or (1 shl index)
        }
        ExternalAudio(seen0, id, mediaUri, artUri, title, subtitle, durationMillis, auxiliaryData)
    }
}
