package se.synenia.media.reader.utils

import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.model.TitleGroup
import unnamed.JsonFactory
import unnamed.Logger2
import unnamed.RegistryKeys
import unnamed.SerializerWrapper

object TitleGroupUtil {

    /**
     * The titles parameter is not used; this decodes exactly like readJsonListWithoutTitles.
     */
    fun readJsonList(responseString: String?, titles: List<Title>): List<TitleGroup>? {
        @Suppress("UNCHECKED_CAST")
        return try {
            val json = JsonFactory.create(RegistryKeys.Default)
            // Null input returns null before decoding; malformed JSON that raises
            // IllegalArgumentException is logged and also yields null.
            if (responseString == null) return null
            json.decode(SerializerWrapper(TitleGroup.serializer(), 0), responseString) as List<TitleGroup>
        } catch (e: IllegalArgumentException) {
            Logger2.log()
            null
        }
    }

    fun readJsonListWithoutTitles(responseString: String?): List<TitleGroup>? {
        @Suppress("UNCHECKED_CAST")
        return try {
            val json = JsonFactory.create(RegistryKeys.Default)
            if (responseString == null) return null
            json.decode(SerializerWrapper(TitleGroup.serializer(), 0), responseString) as List<TitleGroup>
        } catch (e: IllegalArgumentException) {
            Logger2.log()
            null
        }
    }
}
