/*
 * Wraps one IssueIdentifier; data-class equality compares only that identifier.
 */
package se.synenia.media.reader.screens.adapter.items

import se.synenia.prenly.domain.model.IssueIdentifier

data class RemovableItem(
    val issueIdentifier: IssueIdentifier,
)
