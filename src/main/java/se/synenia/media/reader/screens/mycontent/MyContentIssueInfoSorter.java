/*
 * Sorts a list of issues in place, newest download date first. Issues downloaded at the same
 * moment are ordered by where their identifiers sit among that date's insert issues. The map from
 * date to identifiers is built once before sorting, and only the comparator reads it.
 */
package se.synenia.media.reader.screens.mycontent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;

import unnamed.IdentifierConverter;

class MyContentIssueInfoSorter {

    private MyContentIssueInfoSorter() {}

    /**
     * Keys each issue's converted insert identifiers by its download date. Issues with null or
     * empty inserts add nothing, and if two such issues share a date, the later one in the list
     * replaces the earlier entry.
     */
    private static Map<DateTime, List<IssueIdentifier>> mapInsertIssues(List<IssueInfo> newsPaperList) {
        Map<DateTime, List<IssueIdentifier>> result = new HashMap<>();
        for (IssueInfo issueInfo : newsPaperList) {
            List insertIssues = issueInfo.getInsertIssues();
            if (insertIssues != null && !insertIssues.isEmpty()) {
                result.put(issueInfo.getDownloadedDate(),
                        ArrayUtils.convert(insertIssues, new IdentifierConverter(5)));
            }
        }
        return result;
    }

    /**
     * @param newsPaperList list of newspapers to be sorted
     * @return the same list, sorted on download date with the newest first; issues with the same
     * download date are ordered by their position among that date's insert issues.
     */
    public static List<IssueInfo> sortIssuesOnDownloadDate(List<IssueInfo> newsPaperList) {
        final Map<DateTime, List<IssueIdentifier>> mapInsertIssues = mapInsertIssues(newsPaperList);
        // Sorts the caller's list itself, so the returned reference is the same list that was
        // passed in.
        newsPaperList.sort((newsPaper1, newsPaper2) -> {
            if (newsPaper1 == newsPaper2) {
                return 0;
            }
            // Null issues sort ahead of everything else, and below them come issues with null
            // dates, all before any dated issue.
            if (newsPaper1 == null) {
                return -1;
            }
            if (newsPaper2 == null) {
                return 1;
            }
            DateTime date1 = newsPaper1.getDownloadedDate();
            DateTime date2 = newsPaper2.getDownloadedDate();
            if (date1 == null) {
                return date2 == null ? 0 : -1;
            }
            if (date2 == null) {
                return 1;
            } else if (date1.equals(date2)) {
                List<IssueIdentifier> indexList = mapInsertIssues.get(date1);
                if (indexList == null) {
                    indexList = Collections.emptyList();
                }
                // indexOf gives -1 for an identifier not in the list. With inserts [B, C], issue A
                // compares as -1 against B's 0, so A goes first. With no map entry, both indexes
                // are -1 and the issues compare equal.
                int index1 = indexList.indexOf(newsPaper1.getIdentifier());
                int index2 = indexList.indexOf(newsPaper2.getIdentifier());
                return index1 - index2;
            } else {
                return -date1.compareTo(date2);
            }
        });
        return newsPaperList;
    }
}
