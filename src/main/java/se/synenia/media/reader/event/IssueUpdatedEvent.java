/*
 * Tells listeners which issue changed and how, either a newer version exists or the issue was
 * deleted, plus a cache flag the sender sets alongside the action.
 */
package se.synenia.media.reader.event;

import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * Something happened to one issue.
 */
public class IssueUpdatedEvent {
    public enum Action {
        NEW_VERSION_EXISTS,
        DELETED,
    }

    public final IssueIdentifier mIssueIdentifier;
    public final Action mAction;
    public final boolean mCacheUpdated;

    public IssueUpdatedEvent(IssueIdentifier issueIdentifier, Action action, boolean cacheUpdated) {
        mIssueIdentifier = issueIdentifier;
        mAction = action;
        mCacheUpdated = cacheUpdated;
    }
}
