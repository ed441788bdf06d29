/*
 * Declares fetching one page of results for a query, with failures thrown.
 */
package se.synenia.media.reader.screens.archive.datasource.issue.api;

import se.synenia.media.reader.issuemanager.query.IssueQuery;

import unnamed.LoadResult;

public interface IssueDataApi {

    LoadResult loadResults(IssueQuery query, int offset, int pageSize) throws Throwable;

}
