/*
 * Serializable error reply for the JS bridge; the error object is read from and written to the
 * JSON key "error" but exposed as the message payload.
 */
package se.synenia.media.reader.web.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class JsBridgeErrorResponse(
    override val type: String?,
    override val requestId: String?,
    @SerialName("error")
    override val payload: Error
): JsBridgeMessage<JsBridgeErrorResponse.Error> {

    /**
     * The code is required, and the message defaults to null when absent.
     */
    @Serializable
    internal data class Error(
        val code: String,
        val message: String? = null
    )
}
