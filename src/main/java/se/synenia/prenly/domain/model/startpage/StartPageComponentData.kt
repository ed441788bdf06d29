package se.synenia.prenly.domain.model.startpage

/**
 * What one start-page component needs fetched: the issues of its titles, at most limit of them,
 * or the given issue ids.
 */
data class StartPageComponentData(
    val titles: List<Int>,
    val limit: Int,
    val issueIds: List<String>?,
)
