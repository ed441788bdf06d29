/*
 * The JSON shape of a web-content component message, decoded with kotlinx.serialization.
 * SerialName maps the snake_case keys to camelCase properties. A message without items decodes to
 * an empty list, while a missing component_id fails decoding.
 */
package se.synenia.media.reader.web.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Jsbridge message: the items a web page sets for a web-content start page component
@Serializable
data class WebContentComponentData(
    @SerialName("component_id")
    val componentId: String,
    val items: List<WebContentComponentItem> = emptyList(),
) : JsBridgeRequestData {

    /**
     * All four item fields are required and have no defaults, so an item missing one fails
     * decoding.
     */
    @Serializable
    data class WebContentComponentItem(
        val id: String,
        val header: String,
        @SerialName("image_url")
        val imageUrl: String,
        @SerialName("deeplink_url")
        val deeplinkUrl: String,
    )
}
