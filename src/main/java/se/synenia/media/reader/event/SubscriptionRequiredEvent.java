/*
 * Carries the issue that needs a subscription, a message text, and an optional callback that
 * repeats the refused work, all fixed at construction and read directly from public fields.
 */
package se.synenia.media.reader.event;

import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * The issue needs a subscription. Posted sticky.
 */
public class SubscriptionRequiredEvent {
    public final IssueIdentifier mIssueIdentifier;
    public final String mMessage;
    /** Runs the refused work again; may be null. */
    public final Runnable mRetryCallback;

    public SubscriptionRequiredEvent(IssueIdentifier issueIdentifier, String message, Runnable retryCallback) {
        mIssueIdentifier = issueIdentifier;
        mMessage = message;
        mRetryCallback = retryCallback;
    }
}
