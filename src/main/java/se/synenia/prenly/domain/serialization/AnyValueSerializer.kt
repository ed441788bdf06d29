/*
 * Converts any JSON to plain Kotlin values and back, for fields typed Any?. Both directions need
 * the Json format and throw SerializationException with any other decoder or encoder.
 */
package se.synenia.prenly.domain.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Reads any JSON value as plain Kotlin values: objects become maps, arrays lists, whole numbers
 * Int (Long when too large), other numbers Double. Untyped component params are read this way and
 * then cast by the fromMap functions.
 */
object AnyValueSerializer : KSerializer<Any?> {
    /**
     * Uses JsonElement's descriptor, because the value can have any JSON shape.
     */
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun deserialize(decoder: Decoder): Any? {
        val jsonDecoder = decoder as? JsonDecoder
            ?: throw SerializationException("AnyValueSerializer works with JSON only")
        // Reads the whole element at once and then converts it recursively.
        return jsonDecoder.decodeJsonElement().toValue()
    }

    override fun serialize(encoder: Encoder, value: Any?) {
        val jsonEncoder = encoder as? JsonEncoder
            ?: throw SerializationException("AnyValueSerializer works with JSON only")
        jsonEncoder.encodeJsonElement(value.toJsonElement())
    }

    /**
     * Non-string primitives are tried in order: Boolean, Int, Long, Double, then the raw content.
     * So 5 gives an Int, 3000000000 gives a Long and 1.5 gives a Double.
     */
    private fun JsonElement.toValue(): Any? = when (this) {
        is JsonNull -> null
        is JsonObject -> mapValues { it.value.toValue() }
        is JsonArray -> map { it.toValue() }
        is JsonPrimitive -> when {
            // isString is checked first, so a quoted "true" or "5" stays a String.
            isString -> content
            else -> booleanOrNull ?: intOrNull ?: longOrNull ?: doubleOrNull ?: content
        }
    }

    /**
     * Maps become objects with keys taken from toString(). Lists and arrays become arrays,
     * JsonElements pass through unchanged, and any other object is written as its toString() text.
     */
    private fun Any?.toJsonElement(): JsonElement = when (this) {
        // Null, including null entries inside maps and lists, becomes JsonNull.
        null -> JsonNull
        is JsonElement -> this
        is Map<*, *> -> JsonObject(entries.associate { it.key.toString() to it.value.toJsonElement() })
        is Iterable<*> -> JsonArray(map { it.toJsonElement() })
        is Array<*> -> JsonArray(map { it.toJsonElement() })
        is Boolean -> JsonPrimitive(this)
        is Number -> JsonPrimitive(this)
        else -> JsonPrimitive(toString())
    }
}
