package se.synenia.prenly.domain.model

import kotlinx.serialization.Serializable

/**
 * The support code the server hands out for a device.
 */
@Serializable
data class SupportCodeResponse(val code: String)
