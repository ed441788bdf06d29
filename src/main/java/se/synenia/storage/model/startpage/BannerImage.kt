/*
 * Serializable image record; JSON key "src" fills source, and absent fields stay null.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BannerImage(
    val sizeClass: String? = null,
    val deviceConfig: String? = null,
    @SerialName("src") val source: String? = null
)
