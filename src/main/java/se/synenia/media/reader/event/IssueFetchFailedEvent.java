/*
 * Carries only the identifier of the issue that could not be fetched, with no cause attached.
 */
package se.synenia.media.reader.event;

import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * Fetching the issue failed.
 */
public class IssueFetchFailedEvent {
    public final IssueIdentifier mIssueIdentifier;

    public IssueFetchFailedEvent(IssueIdentifier issueIdentifier) {
        mIssueIdentifier = issueIdentifier;
    }
}
