/*
 * Loads one page of issues from PrenlyIssueManager and wraps each issue with its title from
 * TitleCache as a SearchSourceIssueItem. A query with no enabled titles returns an empty result
 * with total 0 without calling the manager. An error in the DataResult is thrown, so
 * IssueDataSource turns it into a failed page.
 */
package se.synenia.media.reader.screens.archive.datasource.issue.api;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.issuemanager.query.IssueQuery;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceIssueItem;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;
import se.synenia.prenly.domain.model.IssueCollectionResult;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.Title;
import se.synenia.prenly.domain.model.net.DataResult;

import unnamed.LoadResult;

public class IssueDataApiImpl implements IssueDataApi {

    private final PrenlyIssueManager issueManager;

    public IssueDataApiImpl(PrenlyIssueManager issueManager) {
        this.issueManager = issueManager;
    }

    @Override
    public LoadResult loadResults(IssueQuery query, int offset, int pageSize) throws Throwable {
        if (query.getEnabledTitles().isEmpty()) {
            return new LoadResult(0, new ArrayList<>());
        }

        DataResult<IssueCollectionResult> response = issueManager.requestIssueCollection(
                query.getEnabledTitles(),
                pageSize,
                offset,
                query.getFromDate(),
                query.getToDate());

        Throwable error = response.error;
        // The error is thrown before the data is read, so a response that has an error never
        // yields items.
        if (error != null) {
            throw error;
        }

        IssueCollectionResult issueCollectionResult = response.getData();

        List<IssueInfo> issues = new ArrayList<>();
        // If the response carries no data, the total stays -1, the value PagingDataSource uses for
        // an unknown total, and the list stays empty.
        int totalCount = -1;
        if (issueCollectionResult != null) {
            issues = issueCollectionResult.getIssues();
            totalCount = issueCollectionResult.getTotalCount();
        }

        ArrayList<SearchSourceItem> searchItems = new ArrayList<>();
        for (IssueInfo issue : issues) {
            // Each issue's title is looked up by its title id.
            Title title = TitleCache.getTitle(issue.getTitleId());
            SearchSourceIssueItem searchItem = new SearchSourceIssueItem(title, issue);
            searchItems.add(searchItem);
        }

        return new LoadResult(totalCount, searchItems);
    }

}
