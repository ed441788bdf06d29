/*
 * Keeps the loaded issue data and the wanted issue order in two BehaviorSubjects, and publishes a
 * stream of that data sorted by the order, plus a stream of unique bookmarks derived from it. Each
 * writer reads the current item list, builds a new list and pushes it to the item subject, so
 * subscribers see every change. The exception is updateOrder, which pushes only the order. Both
 * subjects start with empty lists, so itemStream emits an empty list as soon as it is subscribed
 * to.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.prenly.domain.model.IssueIdentifier;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class IssueDataManager {

    private final BehaviorSubject<List<IssueIdentifier>> issueOrderSubject;
    private final BehaviorSubject<List<IssueData>> itemSubject;
    public Observable<List<Bookmark>> bookmarkStream;
    public Observable<List<IssueData>> itemStream;

    public IssueDataManager() {
        issueOrderSubject = BehaviorSubject.createDefault(Collections.emptyList());
        itemSubject = BehaviorSubject.createDefault(Collections.emptyList());
        // combineLatest sorts again whenever either subject emits, so changing only the order
        // still produces a new, re-sorted item list.
        itemStream = Observable.combineLatest(
                itemSubject.hide(),
                issueOrderSubject.hide(),
                (items, issueOrder) -> sortData(items, issueOrder));
        // Bookmarks are derived from the already sorted items, so their order follows the issue
        // order.
        bookmarkStream = itemStream.map(items -> bookmarksFromItems(items));
    }

    private static int compareByIssueOrder(List<IssueIdentifier> issueOrder, IssueData i1, IssueData i2) {
        int index1 = issueOrder.indexOf(i1.issueIdentifier);
        int index2 = issueOrder.indexOf(i2.issueIdentifier);
        // indexOf gives -1 for an issue that is not in the order, so it sorts before every listed
        // issue; with order [A, B], the items [B, C, A] become [C, A, B].
        return index1 - index2;
    }

    // Replaces an existing entry of the same issue with the new data unless that entry is already loaded
    private static IssueData pickNewerIssueData(IssueData newIssue, IssueData oldIssue) {
        if (!oldIssue.isLoaded() && oldIssue.issueIdentifier.equals(newIssue.issueIdentifier)) {
            return newIssue;
        }
        return oldIssue;
    }

    public void clear() {
        // Only the items are emptied; the issue order is kept.
        itemSubject.onNext(Collections.emptyList());
    }

    public List<Bookmark> getBookmarks() {
        // Computes the same result synchronously from the current subject values, without
        // subscribing to bookmarkStream.
        return bookmarksFromItems(sortData(getData(), issueOrderSubject.getValue()));
    }

    private List<Bookmark> bookmarksFromItems(List<IssueData> issues) {
        ArrayList<Bookmark> uniqueBookmarks =  new ArrayList<>();
        for (IssueData issueData : issues) {
            for (OverviewItem item : issueData.getOverviewItems()) {
                Bookmark bookmark = item.getBookmark();
                // Duplicates are found with contains and Bookmark.equals, so the first occurrence
                // wins and bookmarks keep the order in which they first appear.
                if (!uniqueBookmarks.contains(bookmark)) {
                    uniqueBookmarks.add(bookmark);
                }

            }
        }
        return uniqueBookmarks;
    }

    public boolean isIssueLoaded(IssueIdentifier issueIdentifier) {
        List<IssueData> issueData = getData();

        // Uses the first entry with a matching issue; if the issue has no entry, it reports false.
        for (IssueData issue : issueData) {
            if (issue.issueIdentifier.equals(issueIdentifier)) {
                return issue.isLoaded();
            }
        }
        return false;
    }

    public void setData(List<IssueData> data) {
        // Replaces the whole list with no merging, unlike updateIssueData.
        this.itemSubject.onNext(data);
    }

    public void setLoadingIndicator(IssueIdentifier issueIdentifier, long spreadId, boolean isLoading) {
        List<IssueData> currentItems = getData();
        List<IssueData> updatedItems = ArrayUtils.convert(currentItems, issueData -> {
            if (issueData.issueIdentifier.equals(issueIdentifier)) {
                List<OverviewItem> updatedSpreads = ArrayUtils.convert(issueData.getOverviewItems(), spread -> {
                    if (spread instanceof FirstPageItem) {
                        FirstPageItem firstPageItem = (FirstPageItem) spread;
                        // A spreadId of 0 matches the first-page item of the issue whatever its
                        // own id is, while spread items need an exact id match.
                        if (spreadId == firstPageItem.getSpreadId() || spreadId == 0) {
                            return firstPageItem.setLoading(isLoading);
                        }
                    } else if (spread instanceof SpreadItem) {
                        SpreadItem spreadItem = (SpreadItem) spread;
                        if (spreadId == spreadItem.getSpreadId()) {
                            return spreadItem.setLoading(isLoading);
                        }
                    }
                    return spread;
                });

                // The issue is rebuilt from the values returned by setLoading and setSpreads, and
                // only the issue that matches is changed.
                return issueData.setSpreads(updatedSpreads);
            }
            return issueData;
        });

        // The list is emitted even when no item matched, so subscribers get an update either way.
        this.itemSubject.onNext(updatedItems);
    }


    private List<IssueData> sortData(List<IssueData> items, List<IssueIdentifier> issueOrder) {
        List<IssueData> sortedItems = new ArrayList<>(items);
        sortedItems.sort(
                (o1, o2) -> compareByIssueOrder(issueOrder, o1, o2)
        );
        return sortedItems;
    }

    private List<IssueData> updateDataIfNew(List<IssueData> previous, IssueData newData) {
        // The check reads previous rather than the current subject value. During a batch update,
        // a second new entry for an issue added earlier in the same batch is therefore merged.
        if (containsIssue(previous, newData.issueIdentifier)) { // Update existing
            // Every entry goes through pickNewerIssueData, but only an entry of the same issue
            // that is not yet loaded is replaced by the new data.
            return ArrayUtils.convert(previous, oldData -> pickNewerIssueData(newData, oldData));
        } else { // Add new
            // A new issue is added at the end, and its place in the stream is then set by
            // sortData.
            List<IssueData> updated = new ArrayList<>(previous);
            updated.add(newData);
            return updated;
        }
    }

    private boolean containsIssue(List<IssueData> data, IssueIdentifier issueIdentifier) {
        for (IssueData item : data) {
            if (item.issueIdentifier.equals(issueIdentifier)) return true;
        }
        return false;
    }

    private List<IssueData> getData() {
        return itemSubject.getValue();
    }

    public void updateIssueData(IssueData data) {
        List<IssueData> updatedData = updateDataIfNew(getData(), data);
        itemSubject.onNext(updatedData);
    }

    public void updateOrder(List<IssueIdentifier> order) {
        issueOrderSubject.onNext(order);
    }

    /**
     * Folds each update into a running list and emits once at the end, so a batch produces one
     * emission instead of one per issue.
     */
    public void updateIssueData(List<IssueData> issuesData) {
        List<IssueData> previous = getData();
        for (IssueData data : issuesData) {
            previous = updateDataIfNew(previous, data);
        }
        itemSubject.onNext(previous);
    }
}
