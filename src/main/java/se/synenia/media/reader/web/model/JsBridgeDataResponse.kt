/*
 * Serializable envelope for an outgoing bridge message, holding a nullable type, request id and
 * payload.
 */
package se.synenia.media.reader.web.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The payload property is read and written under the JSON key "data", not "payload".
 */
@Serializable
data class JsBridgeDataResponse(
  @SerialName("type")
  override val type: String?,

  @SerialName("requestId")
  override val requestId: String?,

  @SerialName("data")
  override val payload: JsBridgeOutData?
) : JsBridgeMessage<JsBridgeOutData>
