/*
 * Reports which titles' issue lists changed, whether any change brought new issues, and the ids of
 * the issues involved, all set once at construction.
 */
package se.synenia.media.reader.event;

import java.util.List;

/**
 * The stored issue lists of these titles changed. Posted sticky.
 */
public class IssueListsUpdatedEvent {
    public final List<Integer> titleIds;
    public final boolean hasNewIssues;
    /** Ids of the issues that were added or updated. */
    public final List<String> issueIds;

    public IssueListsUpdatedEvent(List<Integer> titleIds, boolean hasNewIssues, List<String> issueIds) {
        this.titleIds = titleIds;
        this.hasNewIssues = hasNewIssues;
        this.issueIds = issueIds;
    }
}
