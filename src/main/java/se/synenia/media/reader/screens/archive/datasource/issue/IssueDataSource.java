/*
 * Fetches one page of search items through IssueDataApi for a fixed IssueQuery, using the offset
 * given by PagingDataSource and its own page size. A null item list becomes empty and a null total
 * becomes 0, and any throwable is passed to onError. As a result, the base class records a loaded
 * page or a failed page in both cases.
 */
package se.synenia.media.reader.screens.archive.datasource.issue;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.issuemanager.query.IssueQuery;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.archive.datasource.issue.api.IssueDataApi;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;

import unnamed.LoadResult;

public class IssueDataSource extends PagingDataSource<SearchSourceItem> {

    private static final int PAGE_SIZE = 30;

    // Dependencies
    private final IssueDataApi api;
    private final IssueQuery query;

    public IssueDataSource(IssueDataApi api, IssueQuery query) {
        this(api, query, PAGE_SIZE);
    }

    public IssueDataSource(IssueDataApi api, IssueQuery query, int pageSize) {
        super(pageSize);

        this.query = query;
        this.api = api;
    }

    @Override
    public void loadPage(int offset, LoadPageCallback<SearchSourceItem> errorHandler) {
        try {
            LoadResult result = api.loadResults(query, offset, pageSize);

            // The raw items are cast unchecked to SearchSourceItem.
            List<SearchSourceItem> items = result.items != null ? (List<SearchSourceItem>) result.items : new ArrayList<>();
            int total = result.total != null ? result.total : 0;

            errorHandler.onResult(total, items);

        } catch (Throwable e) {
            errorHandler.onError(e);
        }
    }

    @Override
    public long requestId() {
        // The identity-based hash is used, so each instance gets its own id and nothing set in the
        // constructor is needed.
        return this.hashCode();
    }
}
