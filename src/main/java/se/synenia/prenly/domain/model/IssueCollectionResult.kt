package se.synenia.prenly.domain.model

/**
 * One page of an issue collection; totalCount counts all matching issues.
 */
data class IssueCollectionResult(
    val issues: List<IssueInfo>,
    val totalCount: Int,
)
