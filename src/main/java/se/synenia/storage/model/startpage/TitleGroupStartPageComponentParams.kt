/*
 * Describes a start-page title group for kotlinx serialization: two optional components, spacing
 * values and group type strings, read from snake_case JSON keys.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property has a default, so JSON missing any key still decodes, yielding null components,
 * zero spacing and an empty type list.
 */
@Serializable
data class TitleGroupStartPageComponentParams(
    @SerialName("primary_component")
    val primaryComponent: ComponentHolder? = null,
    @SerialName("secondary_component")
    val secondaryComponent: ComponentHolder? = null,
    @SerialName("internal_spacing")
    val internalSpacing: Int = 0,
    @SerialName("external_spacing")
    val externalSpacing: Int = 0,
    @SerialName("group_types")
    val groupTypes: List<String> = listOf(),
)
