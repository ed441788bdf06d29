/*
 * Holds optional start-page colors that kotlinx.serialization reads from snake_case keys, and any
 * missing key leaves that color null.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StartPageColorParams(
    @SerialName("background_color")
    val backgroundColor: String? = null,
    @SerialName("primary_color")
    val primaryColor: String? = null,
    @SerialName("secondary_color")
    val secondaryColor: String? = null
)
