/*
 * Describes the start page's styling and structure: colours, a background image, a top bar and a
 * layout, read from snake_case JSON keys through kotlinx.serialization.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.storage.model.startpage.StartPageTopBar

/**
 * Every field defaults to null, so JSON lacking any key still decodes.
 */
@Serializable
data class StartPageData(
    @SerialName("background_color") val backgroundColor: String? = null,
    @SerialName("primary_color") val primaryColor: String? = null,
    @SerialName("secondary_color") val secondaryColor: String? = null,
    @SerialName("background_image") val backgroundImage: String? = null,
    @SerialName("topbar") val topBar: StartPageTopBar? = null,
    @SerialName("layout") val layout: StartPageLayout? = null,
)
