package se.synenia.media.reader.web.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Jsbridge message
@Serializable
data class ComponentItemVisible(
        @SerialName("component_id")
        val componentId: String,
        @SerialName("item_id")
        val itemId: String
): JsBridgeOutData
