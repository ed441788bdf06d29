/*
 * Maps the serialized keys "type" and "title_ids"; when either key is absent, it decodes to an
 * empty string or an empty list.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TitleGroup (
    @SerialName("type")
    val groupTypeAsString: String = "",
    @SerialName("title_ids")
    val titleIds: List<Int> = listOf()
)
