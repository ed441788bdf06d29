/*
 * Decodes IssueMetaData from JSON with the shared defaultJson settings. fromJson turns any failure
 * into a logged warning and null. readJson closes its stream and lets decoding and IO exceptions
 * reach the caller.
 */
package se.synenia.media.reader.utils

import java.io.IOException
import java.io.InputStream

import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

import se.synenia.media.reader.utils.serialization.defaultJson
import se.synenia.prenly.domain.model.IssueMetaData

import timber.log.Timber

object IssueMetaDataUtil {

    fun fromJson(json: String?): IssueMetaData? {
        return try {
            // A null string returns null before any decoding.
            Json.defaultJson.decodeFromString<IssueMetaData?>(json ?: return null)
        } catch (e: Exception) {
            Timber.w(e, "Issue metadata could not be read")
            null
        }
    }

    @Throws(SerializationException::class, IOException::class)
    fun readJson(inputStream: InputStream?): IssueMetaData? {
        // use closes the stream even when decoding throws.
        return (inputStream ?: return null).use {
            Json.defaultJson.decodeFromStream<IssueMetaData>(it)
        }
    }
}
