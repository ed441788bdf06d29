/*
 * An immutable holder that pairs a media item with the issue it belongs to.
 */
package se.synenia.prenly.domain.model;

/**
 * A media file of an issue, for download jobs that fetch media of several issues.
 */
public class IssueMedia {
    public final IssueIdentifier issueId;
    public final Media media;

    public IssueMedia(IssueIdentifier issueId, Media media) {
        this.issueId = issueId;
        this.media = media;
    }

    @Override
    public String toString() {
        // Prints only the media's id, not the whole media object.
        return "IssueMedia(" + issueId + ", " + media.getId() + ")";
    }
}
