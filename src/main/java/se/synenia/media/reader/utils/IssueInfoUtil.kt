package se.synenia.media.reader.utils

import java.io.IOException

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import se.synenia.media.reader.database.IssueInfoWriter
import se.synenia.media.reader.utils.serialization.defaultJson
import se.synenia.prenly.domain.model.IssueInfo

object IssueInfoUtil {

    /**
     * Like getWriter, but its commit only sets the fields of this IssueInfo and leaves the cache
     * and the database alone.
     */
    fun IssueInfo.getSetter(): IssueInfoWriter {
        return object : IssueInfoWriter(this) {
            override fun commit() = doCommit(false)
        }
    }

    fun IssueInfo.getWriter(): IssueInfoWriter {
        return IssueInfoWriter(this)
    }

    /**
     * Returns null for null input; malformed JSON makes decodeFromString throw rather than return
     * null.
     */
    @Throws(IOException::class)
    fun readJsonList(pJsonString: String?): List<IssueInfo>? {
        val json = Json.defaultJson
        // Null entries in the array are dropped, so the result may be shorter than the JSON list.
        return pJsonString?.let {
            json.decodeFromString<List<IssueInfo>>(it)
                .filterNotNull()
                .toMutableList()
        }
    }
}
