/*
 * Holds a decoded start page layout and derives, on every read, its filtered parts and the title
 * ids they reference.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.prenly.domain.model.startpage.StartPagePart
import se.synenia.prenly.domain.model.startpage.StartPagePartEmpty

@Serializable
data class StartPageLayout(
    val type: String? = null,
    @SerialName("parts")
    private val _parts: ArrayList<StartPagePart>? =  null) {

    /**
     * Returns the parts without empty ones, distinct by their id string.
     */
    val parts: List<StartPagePart>
        get() = this._parts
            ?.filter { it !is StartPagePartEmpty }
            ?.distinctBy { it.idString }
            ?: listOf()

    /**
     * Goes through a HashSet, so an id shared by two parts appears once and the order is
     * unspecified; empty when there are no parts.
     */
    val titleIds: List<Int>
        get() = parts.flatMapTo(HashSet()) { it.titleIds }.toList()
}
