/*
 * Serializable settings for a start-page component that shows title groups: spacing values, raw
 * group type strings and optional primary and secondary components, each taking its default when
 * the key is absent.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.prenly.domain.model.TitleGroup

@Serializable
data class TitleGroupStartPageComponentParams (
    @SerialName("internal_spacing")
    val internalSpacing: Int = 0,
    @SerialName("external_spacing")
    val externalSpacing: Int = 0,
    @SerialName("group_types")
    val _groupTypes: List<String> = listOf(),
    @JvmField
    @SerialName("primary_component")
    val primaryComponent: ComponentHolder? = null,
    @JvmField
    @SerialName("secondary_component")
    val secondaryComponent: ComponentHolder? = null
) {
    /**
     * Recomputed on every read, mapping each raw string through fromString in the same order, so
     * unknown strings go wherever fromString sends them.
     */
    val groupTypes: List<TitleGroup.GroupType> get() = _groupTypes.map { TitleGroup.GroupType.fromString(it) }
}
