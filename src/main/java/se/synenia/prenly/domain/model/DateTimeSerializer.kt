/*
 * Provides two kotlinx serializers that store Joda times as plain strings, so model fields can
 * name them in their Serializable annotations. Each one reads with the type's parse and writes
 * with toString, so a value round-trips as ISO text.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Joda DateTime as its ISO-8601 string, e.g. "2021-03-05T10:15:30.000+01:00".
 */
object DateTimeSerializer : KSerializer<DateTime> {
    /**
     * Declared as a primitive string, so formats write a single string rather than an object. The
     * class name keeps the descriptor name unique.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(DateTimeSerializer::class.java.name, PrimitiveKind.STRING)

    /**
     * DateTime.parse keeps the offset found in the text, e.g. +01:00. Unparsable text throws,
     * which fails the whole decode.
     */
    override fun deserialize(decoder: Decoder): DateTime = DateTime.parse(decoder.decodeString())

    /**
     * toString writes the full ISO form, including milliseconds and the value's own offset.
     */
    override fun serialize(encoder: Encoder, value: DateTime) = encoder.encodeString(value.toString())
}

/**
 * Joda LocalDate as "yyyy-MM-dd".
 */
object LocalDateSerializer : KSerializer<LocalDate> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(LocalDateSerializer::class.java.name, PrimitiveKind.STRING)

    /**
     * Unparsable text throws here too.
     */
    override fun deserialize(decoder: Decoder): LocalDate = LocalDate.parse(decoder.decodeString())

    /**
     * LocalDate.toString gives yyyy-MM-dd, which is the same form deserialize reads back.
     */
    override fun serialize(encoder: Encoder, value: LocalDate) = encoder.encodeString(value.toString())
}
