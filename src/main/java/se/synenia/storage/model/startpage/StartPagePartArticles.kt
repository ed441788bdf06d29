/*
 * Describes the articles component of a start page, decoded by kotlinx.serialization from JSON
 * whose "component" field is "articles". Its issue limit and issue list come from the
 * StartPagePart defaults, so only its title IDs are read from its own params.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName(StartPagePartArticles.COMPONENT_NAME)
@JsonClassDiscriminator("component")
data class StartPagePartArticles(
    val params: ArticlesParams? = null,
    val id: Int = 0,
) : StartPagePart {

    companion object {
        const val COMPONENT_NAME = "articles"
    }

    /**
     * Delegates to the interface default instead of deriving a limit from params.
     */
    override val issueLimit: Int
        get() = super.issueLimit

    override val issues: List<String>?
        get() = super.issues

    /**
     * A part without params yields an empty list.
     */
    override val titleIds: List<Int>
        get() = params?.titles ?: emptyList()
}
