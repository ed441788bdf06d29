package se.synenia.prenly.domain.model

/**
 * Where to play an episode's audio from, with its hash, size (bytes) and length (seconds).
 */
data class PodcastEpisodeAudio(
    val hash: String,
    val fileSize: Long,
    val duration: Int,
    val url: String,
)
