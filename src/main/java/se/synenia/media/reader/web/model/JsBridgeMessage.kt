/*
 * Sealed serializable contract for bridge messages: a nullable type, a request id and a payload
 * typed by D.
 */
package se.synenia.media.reader.web.model

import kotlinx.serialization.Serializable

@Serializable
sealed interface JsBridgeMessage<D> {

    val type: String?

    val requestId: String?

    val payload: D?
}
