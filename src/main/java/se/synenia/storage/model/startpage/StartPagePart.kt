/*
 * Subtypes override these defaults. A part that overrides none asks for one issue and has no issue
 * ids and no title ids.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Stored start-page part; the "component" field picks the subtype by its serial name.
 */
@Serializable
@JsonClassDiscriminator("component")
sealed interface StartPagePart {
    val issueLimit: Int get() = 1

    val issues: List<String>? get() = listOf()

    val titleIds: List<Int> get() = listOf()
}
