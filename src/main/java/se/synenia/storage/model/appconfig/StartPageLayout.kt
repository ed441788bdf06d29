/*
 * Wraps a layout type and its start page parts, exposing only filtered views of those parts.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.Serializable
import se.synenia.storage.model.startpage.StartPagePart
import se.synenia.storage.model.startpage.StartPagePartEmpty

@Serializable
data class StartPageLayout(
    val type: String? = null,
    private val parts: List<StartPagePart>? = null,
) {
    /**
     * A null list reads as empty, and StartPagePartEmpty entries are dropped.
     */
    val cleanedParts: List<StartPagePart>
        get() = (parts ?: emptyList()).filterNot { it is StartPagePartEmpty }

    /**
     * Collected through a hash set, so an id in several parts appears once: parts with [1, 2] and
     * [2, 3] yield 1, 2, 3 in hash-set order.
     */
    val titleIds: List<Int>
        get() = cleanedParts.flatMapTo(hashSetOf(), StartPagePart::titleIds).toList()
}
