/*
 * Carries the issue that could not be opened, a message text, and an optional callback that
 * repeats the refused work. All three are fixed at construction and read directly from public
 * fields.
 */
package se.synenia.media.reader.event;

import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * The user's trial period has ended, so the issue can't be opened. Posted sticky.
 */
public class TrialPeriodExpiredEvent {
    public final IssueIdentifier mIssueIdentifier;
    public final String mMessage;
    /** Runs the refused work again; may be null. */
    public final Runnable mRetryCallback;

    public TrialPeriodExpiredEvent(IssueIdentifier issueIdentifier, String message, Runnable retryCallback) {
        mIssueIdentifier = issueIdentifier;
        mMessage = message;
        mRetryCallback = retryCallback;
    }
}
