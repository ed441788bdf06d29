/*
 * Decodes a JSON array of title groups with kotlinx.serialization's default Json configuration.
 * Both functions run the same decode and return null when the input is null, or when decoding
 * fails, in which case a Timber warning is logged.
 */
package se.synenia.media.reader.utils

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.model.TitleGroup
import timber.log.Timber

object TitleGroupUtil {

    fun readJsonList(responseString: String?, titles: List<Title>): List<TitleGroup>? {
        @Suppress("UNCHECKED_CAST")
        return try {
            val json = Json.Default
            if (responseString == null) return null
            // The default Json throws SerializationException, a subclass of
            // IllegalArgumentException, on malformed input or unknown keys, so those cases reach
            // the catch below.
            json.decodeFromString(ListSerializer(TitleGroup.serializer()), responseString)
        } catch (e: IllegalArgumentException) {
            Timber.w(e, "Title groups could not be read")
            null
        }
    }

    fun readJsonListWithoutTitles(responseString: String?): List<TitleGroup>? {
        @Suppress("UNCHECKED_CAST")
        return try {
            val json = Json.Default
            if (responseString == null) return null
            json.decodeFromString(ListSerializer(TitleGroup.serializer()), responseString)
        } catch (e: IllegalArgumentException) {
            Timber.w(e, "Title groups could not be read")
            null
        }
    }
}
