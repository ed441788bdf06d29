package se.synenia.prenly.domain.model

/**
 * Length (seconds) and size (bytes) of an audio file.
 */
data class Audio(
    val duration: Int,
    val fileSize: Long,
)
