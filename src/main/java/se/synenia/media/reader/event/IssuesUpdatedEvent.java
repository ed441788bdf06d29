/*
 * Carries the data source object itself, so a listener can compare it with the source it displays.
 */
package se.synenia.media.reader.event;

import se.synenia.media.reader.database.IssueComponentDataSource;

/**
 * A start page data source has new issues.
 */
public class IssuesUpdatedEvent {
    public final IssueComponentDataSource dataSource;

    public IssuesUpdatedEvent(IssueComponentDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
