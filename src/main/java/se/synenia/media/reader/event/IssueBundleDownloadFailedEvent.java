/*
 * Carries only the identifier of the issue whose bundle download failed; no cause or detail
 * travels with it.
 */
package se.synenia.media.reader.event;

import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * Downloading the issue bundle failed.
 */
public class IssueBundleDownloadFailedEvent {
    public final IssueIdentifier mIssueIdentifier;

    public IssueBundleDownloadFailedEvent(IssueIdentifier issueIdentifier) {
        mIssueIdentifier = issueIdentifier;
    }
}
