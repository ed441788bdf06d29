package se.synenia.media.reader.screens.replicaoverview.adapter.items

import se.synenia.prenly.domain.model.IssueIdentifier

/** A named place in the overview (a part or an issue title) that the navigator can jump to. */
data class Bookmark(val name: String, val issueIdentifier: IssueIdentifier)
