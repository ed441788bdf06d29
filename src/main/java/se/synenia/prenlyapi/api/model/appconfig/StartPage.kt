/*
 * Jackson model of the start page: an optional checksum and definition, where the definition holds
 * colours, a top bar and the layout of StartPagePart components.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty
import se.synenia.prenlyapi.api.model.startpage.StartPagePart
import se.synenia.prenlyapi.api.model.startpage.StartPageTopBar

data class StartPage(
    @JsonProperty("checksum") val checksum: String?,
    @JsonProperty("definition") val definition: StartPageDefinition?
)

/**
 * topbar and layout are required, while the colours and image are optional; layout is a JvmField,
 * so Java reads it as a field.
 */
data class StartPageDefinition(
    @JsonProperty("background_color") val backgroundColor: String?,
    @JsonProperty("primary_color") val primaryColor: String?,
    @JsonProperty("secondary_color") val secondaryColor: String?,
    @JsonProperty("background_image") val backgroundImage: String?,
    @JsonProperty("topbar") val topBar: StartPageTopBar,
    @JvmField @JsonProperty("layout") val layout: StartPageLayout
)

/**
 * Parts of a component this app does not know read as null (see StartPagePart).
 */
data class StartPageLayout(
    @JsonProperty("type") val type: String?,
    @JsonProperty("parts") val parts: List<StartPagePart?> = emptyList()
)
