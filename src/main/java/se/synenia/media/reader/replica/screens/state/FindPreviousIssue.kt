package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.IssueIdentifier

/**
 * Finds the first issue in [Loaded.data.allIssueIds] that has loaded issue data and returns the
 * identifier placed just before it, or null if no issue has data or it is the first one.
 */
fun findPreviousIssue(loaded: ReplicaScreenState.Loaded): IssueIdentifier? {
    // The first issue with loaded data marks where the loaded range starts; the issue before it is
    // the one to fetch next.
    val idx = loaded.data.allIssueIds.indexOfFirst { loaded.data.issuesData[it] != null }
    if (idx < 0) return null
    // If the first loaded issue is at index 0, getOrNull(-1) returns null, so there is no earlier
    // issue.
    return loaded.data.allIssueIds.getOrNull(idx - 1)
}
