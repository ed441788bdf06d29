/*
 * Serializable bridge event with a nullable type and optional outgoing data; it has no request id.
 */
package se.synenia.media.reader.web.model

import kotlinx.serialization.Serializable

@Serializable
internal data class JsBridgeEvent(
    val type: String?,
    val data: JsBridgeOutData?
)
