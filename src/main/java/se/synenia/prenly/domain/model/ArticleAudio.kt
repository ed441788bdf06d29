package se.synenia.prenly.domain.model

/**
 * Data class equality compares all four fields, so an equal hash alone is not enough.
 */
data class ArticleAudio(
    val hash: String,
    val fileSize: Int,
    val duration: Int,
    val url: String
)

/**
 * The duration, which the server gives in seconds, in milliseconds.
 */
fun ArticleAudio.durationMillis(): Long = duration * 1000L
