package se.synenia.media.reader.utils

import java.io.IOException
import java.io.InputStream

import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

import se.synenia.media.reader.utils.serialization.getDefaultJson
import se.synenia.prenly.domain.model.IssueMetaData

import unnamed.LoggerHolder

object IssueMetaDataUtil {

    /**
     * Any decoding failure is logged and swallowed, returning null, unlike readJson which
     * propagates the exception.
     */
    fun fromJson(json: String?) = try {
        Json.getDefaultJson().decodeFromString<IssueMetaData?>(json ?: return null)
    } catch (e: Exception) {
        LoggerHolder.instance.logFailure()
        null
    }

    @Throws(SerializationException::class, IOException::class)
    fun readJson(inputStream: InputStream?): IssueMetaData? {
        // The stream is closed after decoding, even when decoding throws.
        return (inputStream ?: return null).use {
            Json.getDefaultJson().decodeFromStream<IssueMetaData>(it)
        }
    }
}
