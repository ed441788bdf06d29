/*
 * Declares a sealed, serializable base type for typed request payloads.
 */
package se.synenia.media.reader.web.model

import kotlinx.serialization.Serializable

@Serializable
sealed interface JsBridgeRequestData
