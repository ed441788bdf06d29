package se.synenia.prenly.domain.model

import kotlinx.serialization.Serializable

/**
 * Free-form metadata of a section, kept as key/value strings.
 */
@Serializable
data class SectionMeta(
    val values: Map<String, String?> = emptyMap(),
) : java.io.Serializable
