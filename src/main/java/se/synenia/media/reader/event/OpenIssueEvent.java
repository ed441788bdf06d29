/*
 * Bundles what is needed to open an issue at a chosen spot: the issue, the identifier of the issue
 * the request came from, the target part, article and page numbers, and the search boxes. All
 * fields are public and final and are read directly by the receiver.
 */
package se.synenia.media.reader.event;

import se.synenia.media.reader.replica.ReplicaSearchBoxes;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * Asks the start page to open an issue at a part, article (-1 for none) and page.
 */
public class OpenIssueEvent {
    public final IssueIdentifier mContextIssueIdentifier;
    public final Issue mIssue;
    public final int partId;
    public final int articleId;
    public final int pageNr;
    public final ReplicaSearchBoxes searchBoxes;

    public OpenIssueEvent(IssueIdentifier contextIssueIdentifier, Issue issue, int partId, int articleId, int pageNr,
                          ReplicaSearchBoxes searchBoxes) {
        mContextIssueIdentifier = contextIssueIdentifier;
        mIssue = issue;
        this.partId = partId;
        this.articleId = articleId;
        this.pageNr = pageNr;
        this.searchBoxes = searchBoxes;
    }
}
