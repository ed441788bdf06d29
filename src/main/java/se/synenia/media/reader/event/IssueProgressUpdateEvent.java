/*
 * Pairs an issue with its progress record. The record is a mutable object passed by reference, so
 * a listener reads whatever values it holds at the time of reading.
 */
package se.synenia.media.reader.event;

import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * The download progress of an issue changed.
 */
public class IssueProgressUpdateEvent {
    public final IssueIdentifier mIssueIdentifier;
    public final IssueProgressRecord mProgressRecord;

    public IssueProgressUpdateEvent(IssueIdentifier issueIdentifier, IssueProgressRecord progressRecord) {
        mIssueIdentifier = issueIdentifier;
        mProgressRecord = progressRecord;
    }
}
