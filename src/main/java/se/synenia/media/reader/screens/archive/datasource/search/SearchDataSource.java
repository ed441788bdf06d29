/*
 * Pages archive search results for one fixed query. Each loadPage call asks the SearchDataApi for
 * one page and hands the total count and items to the callback. Anything thrown along the way is
 * reported through onError instead.
 */
package se.synenia.media.reader.screens.archive.datasource.search;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.issuemanager.query.SearchQuery;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;
import se.synenia.media.reader.screens.archive.datasource.search.api.SearchDataApi;

import unnamed.SearchPage;

public class SearchDataSource extends PagingDataSource<SearchSourceItem> {
    private static final String TAG        = SearchDataSource.class.getSimpleName();
    /**
     * Used when the caller gives no page size.
     */
    private static final int    PAGE_SIZE  = 30;

    private final SearchDataApi api;
    private final SearchQuery   query;

    public SearchDataSource(SearchDataApi api, SearchQuery query) {
        this(api, query, PAGE_SIZE);
    }

    public SearchDataSource(SearchDataApi api, SearchQuery query, int pageSize) {
        super(pageSize);
        this.query = query;
        this.api = api;
    }

    @Override
    public long requestId() {
        return hashCode();
    }

    @Override
    public void loadPage(int pageRequested, LoadPageCallback<SearchSourceItem> callback) {
        try {
            SearchPage page = this.api.loadResults(this.query, pageRequested, this.pageSize);
            // A null total becomes 0 and null items become an empty list. A negative total is
            // passed through unchanged, such as the -1 that SearchDataNetworkApi returns when a
            // result has no data.
            callback.onResult(page.totalCount != null ? page.totalCount : 0,
                    page.items != null ? (List<SearchSourceItem>) page.items : new ArrayList<>());
        } catch (Throwable e) {
            // Catching Throwable means errors raised by the API, including the one rethrown from a
            // DataResult, reach the callback instead of escaping to the caller.
            callback.onError(e);
        }
    }
}
