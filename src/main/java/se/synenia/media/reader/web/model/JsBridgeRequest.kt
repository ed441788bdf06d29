/*
 * Represents one incoming bridge request as raw, nullable JSON fields.
 */
package se.synenia.media.reader.web.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class JsBridgeRequest(
    override val type: String?,
    override val requestId: String?,
    @SerialName("data") override val payload: JsonObject?,
) : JsBridgeMessage<JsonObject>
