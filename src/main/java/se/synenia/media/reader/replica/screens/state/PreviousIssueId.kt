package se.synenia.media.reader.replica.screens.state

import se.synenia.prenly.domain.model.IssueIdentifier

// The id listed just before the first publication that has loaded data.
internal suspend fun ReplicaScreenState.Loaded.previousIssueId(): IssueIdentifier? {
    val currentIndex = data.allPublicationIds.indexOfFirst {
        data.publicationsData[it] != null
    }

    // Returns null when no publication has data; getOrNull also gives null when the first id is
    // the loaded one (index 0).
    return if (currentIndex >= 0) {
        data.allPublicationIds.getOrNull(currentIndex - 1)
    } else {
        null
    }
}
