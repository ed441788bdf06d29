/*
 * Jackson model of an episode's audio file: its URL, byte size, duration and an optional hash.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class PodcastEpisodeAudioTO(
    @JsonProperty("hash") val hash: String?,
    @JsonProperty("file_size") val fileSize: Long,
    @JsonProperty("duration") val duration: Int,
    @JsonProperty("url") val url: String
)
