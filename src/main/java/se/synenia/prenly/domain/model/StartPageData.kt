/*
 * Describes the start page's colours, background image, top bar and layout, decoded from JSON
 * through kotlinx.serialization.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.prenly.domain.model.startpage.StartPageTopBar

/**
 * Every property defaults to null, so JSON missing any key still decodes, leaving that property
 * null.
 */
@Serializable
data class StartPageData(
    @SerialName("background_color") val backgroundColor: String? = null,
    @SerialName("primary_color") val primaryColor: String? = null,
    @SerialName("secondary_color") val secondaryColor: String? = null,
    @SerialName("background_image") val backgroundImage: String? = null,
    @SerialName("topbar") val topBar: StartPageTopBar? = null,
    @SerialName("layout") val layout: StartPageLayout? = null
)
