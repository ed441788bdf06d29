/*
 * Has the same JSON fields and types as ArticleAudioInfoTO, in a separate type.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class AudioTO(
    @JsonProperty("duration") val duration: Int,
    @JsonProperty("file_size") val fileSize: Long
)
