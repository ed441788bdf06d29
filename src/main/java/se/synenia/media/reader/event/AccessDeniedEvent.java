/*
 * Carries an access refusal to its handlers: the issue, if there is one, a message text, and an
 * optional callback that repeats the refused work. All three are fixed at construction.
 */
package se.synenia.media.reader.event;

import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * The server refused access to an issue (or, with no issue, to content in general).
 */
public class AccessDeniedEvent {
    public final IssueIdentifier mIssueIdentifier;
    public final String mMessage;
    /** Runs the refused work again, e.g. after a login or purchase; may be null. */
    public final Runnable mOnRetry;

    public AccessDeniedEvent(IssueIdentifier issueIdentifier, String message, Runnable onRetry) {
        mIssueIdentifier = issueIdentifier;
        mMessage = message;
        mOnRetry = onRetry;
    }
}
