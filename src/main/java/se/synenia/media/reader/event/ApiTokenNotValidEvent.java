/*
 * Holds the issue whose request met the rejected token, and a callback a handler can run to repeat
 * that request.
 */
package se.synenia.media.reader.event;

import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * The server rejected the user's token. Posted sticky.
 */
public class ApiTokenNotValidEvent {
    public final IssueIdentifier mIssueIdentifier;
    public final Runnable mRetryCallback;

    public ApiTokenNotValidEvent(IssueIdentifier issueIdentifier, Runnable retryCallback) {
        mIssueIdentifier = issueIdentifier;
        mRetryCallback = retryCallback;
    }
}
