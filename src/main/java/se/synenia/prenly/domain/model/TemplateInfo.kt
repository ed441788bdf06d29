/*
 * Holds a template's id, name, checksum and last-modified time as read from JSON; titleId and
 * hasNewVersion are left out of serialization, so decoded items start at -1 and false.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Transient
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.joda.time.DateTime
import se.synenia.prenly.domain.serialization.defaultJson

@Serializable
data class TemplateInfo @JvmOverloads constructor(
    val id: Int,
    val name: String,
    val checksum: String,

    @SerialName("last_modified") @Serializable(with = DateTimeSerializer::class)
    val lastModified: DateTime,

    @Transient
    val titleId: Int = -1,

    @Transient
    var hasNewVersion: Boolean = false,
) {

    /**
     * Lets callers pass the time as text; DateTime.parse throws IllegalArgumentException on text
     * it cannot read.
     */
    @JvmOverloads
    constructor(
        id: Int,
        name: String,
        checksum: String,
        lastModified: String,
        titleId: Int = -1,
        hasNewVersion: Boolean = false,
    ) : this(id, name, checksum, DateTime.parse(lastModified), titleId, hasNewVersion)

    companion object {
        @JvmStatic
        @Throws(SerializationException::class, IllegalArgumentException::class)
        fun listFromJson(pJsonString: String?, titleId: Int): List<TemplateInfo> {
            // Null input yields an empty list. Otherwise each decoded item is copied with the
            // given titleId, since decoding leaves it at -1.
            if (pJsonString==null)
                return listOf()

            return Json.defaultJson.decodeFromString(ListSerializer(serializer()), pJsonString).map { it.copy(titleId = titleId) }
        }
    }
}
