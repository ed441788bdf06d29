/*
 * Holds just the identifier of the deleted issue, as a public final field that listeners read
 * directly.
 */
package se.synenia.media.reader.event;

import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * The issue manager deleted the downloaded issue.
 */
public class IssueManagerDeletedEvent {
    public final IssueIdentifier issueIdentifier;

    public IssueManagerDeletedEvent(IssueIdentifier issueIdentifier) {
        this.issueIdentifier = issueIdentifier;
    }
}
