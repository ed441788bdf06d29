/*
 * Abstracts fetching one page of search results for a query; any failure propagates as a
 * Throwable.
 */
package se.synenia.media.reader.screens.archive.datasource.search.api;

import se.synenia.media.reader.issuemanager.query.SearchQuery;

import unnamed.SearchPage;

public interface SearchDataApi {
    SearchPage loadResults(SearchQuery query, int pageRequested, int pageSize) throws Throwable;
}
