/*
 * Jackson model of one media item with its URLs, their fingerprints, a checksum, a type, a size
 * and a focus point.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped rather than failing the read, and size and both focus values
 * default to zero.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MediaTO(
    @JsonProperty("checksum") val checksum: String?,
    @JsonProperty("thumbnail_url") val thumbnailUrl: String?,
    @JsonProperty("thumbnail_url_fingerprint") val thumbnailUrlFingerprint: String?,
    @JsonProperty("url") val url: String?,
    @JsonProperty("url_fingerprint") val urlFingerprint: String?,
    @JsonProperty("type") val type: String? = null,
    @JsonProperty("size") val size: Long = 0,
    @JsonProperty("focus_x") val focusX: Float = 0f,
    @JsonProperty("focus_y") val focusY: Float = 0f
)
