/*
 * Holds the identifier of the issue whose request failed, as a public final field that listeners
 * read.
 */
package se.synenia.media.reader.event.net;

import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * A request for an issue failed for lack of a connection.
 */
public class RequestFailedEvent {
    public final IssueIdentifier identifier;

    public RequestFailedEvent(IssueIdentifier identifier) {
        this.identifier = identifier;
    }
}
