package se.synenia.prenly.domain.model

import kotlinx.serialization.Serializable

/**
 * Free-form metadata of a section, kept as key/value strings.
 */
@Serializable
data class SectionMeta(
    val values: Map<String, String?> = emptyMap(),
) : java.io.Serializable {
    /**
     * The section's own colour, e.g. for its name in the article reader.
     */
    val primaryColor: String?
        get() = values["primary_color"]
}
