package se.synenia.media.reader.screens.archive.models

/**
 * Which search or listing request a list of results belongs to, and how many entries it has in all
 * (-1 when unknown).
 */
data class RequestData(
    val id: Long,
    val totalEntries: Int,
)
