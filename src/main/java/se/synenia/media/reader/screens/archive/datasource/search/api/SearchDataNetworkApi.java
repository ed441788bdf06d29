/*
 * Fetches one page of archive search results from the issue manager and turns each raw entry into
 * a replica or article item. A query with no enabled titles is answered locally with an empty
 * page. Otherwise any error in the DataResult is rethrown, and a result without data yields an
 * empty page with total -1. Entries are mapped by their type string.
 */
package se.synenia.media.reader.screens.archive.datasource.search.api;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.issuemanager.query.SearchQuery;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceArticleItem;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceReplicaItem;
import se.synenia.prenly.domain.model.archive.ArchiveSearchEntry;
import se.synenia.prenly.domain.model.archive.ArchiveSearchResult;
import se.synenia.prenly.domain.model.net.DataResult;

import unnamed.SearchPage;

public class SearchDataNetworkApi implements SearchDataApi {
    private final PrenlyIssueManager issueManager;

    public SearchDataNetworkApi(PrenlyIssueManager issueManager) {
        this.issueManager = issueManager;
    }

    private SearchSourceArticleItem createArticleItem(ArchiveSearchEntry item) {
        return new SearchSourceArticleItem(item.getIssue(),
                item.getArticle(),
                item.getTitle(),
                item.getMedia(),
                item.getExcerpt(),
                item.getHeadline(),
                item.getSection());
    }

    /**
     * Unlike article items, replica items take the entry's replica reference and its hit boxes.
     */
    private SearchSourceReplicaItem createReplicaItem(ArchiveSearchEntry item) {
        return new SearchSourceReplicaItem(item.getIssue(),
                item.getReplica(),
                item.getTitle(),
                item.getMedia(),
                item.getExcerpt(),
                item.getHeadline(),
                item.getSection(),
                item.getHitBoxes());
    }

    @Override
    public SearchPage loadResults(SearchQuery query, int pageRequested, int pageSize) throws Throwable {
        // The returned page reports a total of 0, and the issue manager is never called.
        if (query.getEnabledTitles().isEmpty()) {
            // Quit early if trying to search in no titles
            return new SearchPage(0, new ArrayList<>());
        }
        DataResult<ArchiveSearchResult> listDataResult = this.issueManager.searchArchiveItems(query, pageRequested, pageSize);
        if (listDataResult.error != null) {
            // Rethrown as is; SearchDataSource catches Throwable and passes it to onError.
            throw listDataResult.error;
        }
        ArchiveSearchResult searchResult = listDataResult.getData();
        List<ArchiveSearchEntry> responseItems = new ArrayList<>();
        // Stays -1, along with an empty entry list, when the result carries no data.
        int totalCount = -1;
        if (searchResult != null) {
            responseItems = searchResult.getSearchResults();
            totalCount = searchResult.getTotalCount();
        }

        List<SearchSourceItem> items = new ArrayList<>();
        for (ArchiveSearchEntry item : responseItems) {
            // Entries of any other type are dropped, so a page can hold fewer items than pageSize.
            // A null type throws NullPointerException from the string switch.
            switch (item.getType()) {
                case "replica":
                    items.add(createReplicaItem(item));
                    break;
                case "article":
                    items.add(createArticleItem(item));
                    break;
            }
        }
        return new SearchPage(totalCount, items);
    }
}
