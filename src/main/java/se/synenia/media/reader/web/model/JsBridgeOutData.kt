/*
 * Declares a sealed, serializable base type for outgoing bridge data.
 */
package se.synenia.media.reader.web.model

import kotlinx.serialization.Serializable

@Serializable
sealed interface JsBridgeOutData
