package se.synenia.media.reader.screens.replicaoverview.state

import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.ReplicaSpread

/** A spread together with the issue it belongs to. */
data class SpreadWithIdentifierItem(
    val contextIssueIdentifier: IssueIdentifier,
    val issue: Issue,
    val spread: ReplicaSpread,
)
