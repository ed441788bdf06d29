/*
 * Article audio file; all four fields are required, unlike PodcastEpisodeAudioTO's nullable hash.
 */
package se.synenia.prenlyapi.api.model.audio

import com.fasterxml.jackson.annotation.JsonProperty

data class ArticleAudioTO(
    @JsonProperty("hash") val hash: String,
    @JsonProperty("file_size") val fileSize: Int,
    @JsonProperty("duration") val duration: Int,
    @JsonProperty("url") val url: String
)
