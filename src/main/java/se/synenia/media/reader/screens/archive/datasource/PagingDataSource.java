/*
 * Keeps a paged list of results as immutable SearchResult snapshots and publishes each new
 * snapshot to observers through pageStream. A call to loadNext picks a page number and stores a
 * loading placeholder page for it. It then runs the subclass's loadPage on the RxJava io
 * scheduler. The callback replaces that placeholder with either a loaded page or a failed page.
 * Each change goes through addPage, which builds a new snapshot from the current one, so the
 * BehaviorSubject's latest value is the single shared state.
 */
package se.synenia.media.reader.screens.archive.datasource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.utils.ConnectivityUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import timber.log.Timber;

public abstract class PagingDataSource<T> {

    private final static String TAG = "PagingDataSource";

    /**
     * Rows per page; page number n is fetched from offset n * pageSize, and a page with fewer rows
     * than this counts as the last one.
     */
    public final int pageSize;

    /**
     * requestId() is called here while the base class is still being constructed, before any
     * subclass field is assigned, so an override must not depend on subclass state.
     */
    private final BehaviorSubject<SearchResult<T>> pageSubject = BehaviorSubject.createDefault(new SearchResult<>(requestId()));
    public Observable<SearchResult<T>> pageStream = pageSubject.hide();

    public PagingDataSource(int pageSize) {
        this.pageSize = pageSize;
    }

    public abstract long requestId();

    /**
     * The total passed in replaces the snapshot's total rather than being merged with it, so
     * passing -1 marks the total as unknown again.
     */
    public void addPage(int totalEntries, Page<T> page) {
        SearchResult<T> result = pageSubject.getValue();
        pageSubject.onNext(result.addPage(totalEntries, page));
    }

    public void loadNext() {
        SearchResult<T> result = pageSubject.getValue();

        // isLoading is true while any page is a placeholder, so at most one page is fetched at a
        // time and repeated calls during a fetch do nothing.
        if (result.isLoading) return;

        // Example: with pages 0 and 1 loaded, no failures and pageSize 30, pageToLoad is 2 and
        // offset is 60.
        int pageToLoad = getPageToLoad(result);
        int offset = pageToLoad * pageSize;

        // The placeholder is stored before the background work starts, so the isLoading check
        // above already sees it on the next call.
        addPage(-1, Page.createLoading(pageToLoad));

        Schedulers.io().scheduleDirect(() -> loadNextPageAt(offset, pageToLoad));
    }

    private void loadNextPageAt(int offset, int newPageNr) {
        loadPage(offset, new LoadPageCallback<T>() {
            @Override
            public void onResult(int totalEntries, List<T> data) {
                // A short page ends the list; for example, 12 rows with pageSize 30 gives
                // isLastPage true and makes the snapshot finished. Because the page number matches
                // the placeholder, addPage replaces the placeholder.
                PagingDataSource.this.addPage(totalEntries,
                        new Page<>(newPageNr, data, false, data.size() != pageSize, false, null));
            }

            @Override
            public void onError(Throwable t) {
                Timber.e(t);

                // The connectivity check decides the cause: when the device is online the failure
                // is reported as an unreachable server, otherwise as no internet.
                NoInternetCause noInternetCause = ConnectivityUtils.isConnectedToInternet() ?
                        NoInternetCause.UNREACHABLE_SERVER : NoInternetCause.NO_INTERNET;
                // The failed page takes the placeholder's number, so getPageToLoad returns that
                // number and the next loadNext retries it.
                addPage(-1,
                        Page.createFailedLoading(newPageNr, noInternetCause));
            }
        });
    }

    /**
     * Runs on an io-scheduler thread, and its results enter the snapshot only through the
     * callback. If neither callback method is called, the placeholder stays and isLoading stays
     * true.
     */
    public abstract void loadPage(int offset, LoadPageCallback<T> errorHandler);

    // Retries the first page that failed to load, otherwise continues with the next page.
    private int getPageToLoad(SearchResult<T> result) {
        // Example: pages 0, 1 and 2 with page 1 failed give 1. With no failures, the page count 3
        // is returned.
        for (Page<T> page : result.pages) {
            if(page.failedLoading) return page.pageNr;
        }

        return result.getSize();
    }

    /**
     * Used by mapItems and Page.map to convert items page by page.
     */
    public interface ItemConverter<E, T> {
        T map(E e);
    }

        public interface LoadPageCallback<T> {
        void onResult(int totalEntries, List<T> data);
        void onError(Throwable t);
    }

    /**
     * Immutable snapshot in which every flag is derived from its pages when it is constructed, so
     * callers change it only by creating new instances through addPage or mapItems.
     */
    public static class SearchResult<T> {
        /**
         * -1, the value loadNext and onError pass while a page is pending or has failed.
         */
        public static int TOTAL_ENTRIES_UNKNOWN = -1;

        private List<Page<T>> pages;
        public final boolean isFinished;
        public final boolean isLoading;
        public final boolean isFailedLoadingLastPage;
        public final NoInternetCause errorLoadingLastPage;
        public final long requestId;

        public final int totalEntries;

        public SearchResult(long requestId) {
            this(requestId, TOTAL_ENTRIES_UNKNOWN, new ArrayList<>());
        }

        public SearchResult(long requestId, List<Page<T>> pages) {
            this(requestId, TOTAL_ENTRIES_UNKNOWN, pages);
        }

        public SearchResult(long requestId, int totalEntries, List<Page<T>> pages) {
            this.totalEntries = totalEntries;
            this.requestId = requestId;
            // The list is copied, so later changes to the caller's list do not affect this
            // snapshot.
            this.pages = new ArrayList<>(pages);

            boolean isLoading = false;
            boolean isFinished = false;
            NoInternetCause errorLoadingLastPage = null;
            boolean isFailedLoadingLastPage = false;
            // isLoading and isFinished become true if any page sets them. The error fields are
            // driven by errorWhileLoading, not by failedLoading, and when several pages carry a
            // cause, the one latest in list order is kept.
            for (Page<T> page : pages) {
                if (page.isLoading) isLoading = true;
                if (page.isLastPage) isFinished = true;
                if (page.getErrorWhileLoading() != null) {
                    isFailedLoadingLastPage = true;
                    errorLoadingLastPage = page.getErrorWhileLoading();
                }
            }

            this.isLoading = isLoading;
            this.isFinished = isFinished;
            this.isFailedLoadingLastPage = isFailedLoadingLastPage;
            this.errorLoadingLastPage = errorLoadingLastPage;
        }

        public SearchResult<T> addPage(int totalEntries, Page<T> newPage) {
            ArrayList<Page<T>> pages = new ArrayList<>(this.pages);
            Page<T> oldPage = null;

            // Only the first page with a matching number is removed, and addPage keeps at most one
            // page per number, so a loaded page replaces its placeholder.
            for (Page<T> page : this.pages) {
                if (page.pageNr == newPage.pageNr) {
                    oldPage = page;
                    break;
                }
            }

            if (oldPage != null) pages.remove(oldPage);
            pages.add(newPage);
            // Sorting by page number keeps getItems in page order even when a retried page arrives
            // after later pages.
            pages.sort(Comparator.comparingInt(SearchResult::getPageNr));

            // This snapshot is left unchanged; the copy keeps the requestId.
            return new SearchResult<>(requestId, totalEntries, pages);
        }

        private static int getPageNr(Page<?> page) {
            return page.pageNr;
        }

        public List<T> getItems() {
            ArrayList<T> list = new ArrayList<>();

            // Placeholder and failed pages hold empty lists, so they add nothing to the list.
            for (Page<T> page : pages) {
                list.addAll(page.getItems());
            }

            return list;
        }

        public boolean isTotalEntriesExists() {
            return totalEntries != TOTAL_ENTRIES_UNKNOWN;
        }

        public int getItemsSize() {
            int size = 0;
            for (Page<T> page : pages) {
                size += page.getItems().size();
            }

            return size;
        }

        /**
         * Counts every page, placeholders and failed pages included, which is why getPageToLoad
         * uses it as the next page number.
         */
        public int getSize() {
            return pages.size();
        }

        public <E> SearchResult<E> mapItems(ItemConverter<T, E> converter) {
            ArrayList<Page<E>> list = new ArrayList<>();
            for (Page<T> page : pages) {
                list.add(page.map(converter));
            }

            // requestId and totalEntries carry over unchanged.
            return new SearchResult<>(requestId, totalEntries, list);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SearchResult<?> that = (SearchResult<?>) o;
            // requestId and errorLoadingLastPage are not compared, so snapshots that differ only
            // in those count as equal.
            return isFinished == that.isFinished && isLoading == that.isLoading && isFailedLoadingLastPage == that.isFailedLoadingLastPage && totalEntries == that.totalEntries && Objects.equals(pages, that.pages);
        }

        @Override
        public int hashCode() {
            return Objects.hash(pages, isFinished, isLoading, isFailedLoadingLastPage, totalEntries);
        }

        @Override
        public String toString() {
            return "SearchResult{" +
                   "pages=" + pages +
                   ", isFinished=" + isFinished +
                   ", isLoading=" + isLoading +
                   ", isFailedLoadingLastPage=" + isFailedLoadingLastPage +
                   ", totalEntries=" + totalEntries +
                   '}';
        }
    }

    public static class Page<T> {
        public final int pageNr;
        public final boolean isLastPage;
        public final boolean isLoading;
        public final boolean failedLoading;
        private final NoInternetCause errorWhileLoading;
        /**
         * The constructor stores the list it is given, while getItems hands out a copy.
         */
        private final List<T> items;

        public Page(int pageNr, List<T> items, boolean isLoading, boolean isLastPage, boolean failedLoading,
                NoInternetCause errorWhileLoading) {
            this.pageNr = pageNr;
            this.items = items;
            this.isLastPage = isLastPage;
            this.isLoading = isLoading;
            this.failedLoading = failedLoading;

            this.errorWhileLoading = errorWhileLoading;
        }

        public static <T> Page<T> createFailedLoading(int pageNr, NoInternetCause noInternetCause) {
            // A failed page is marked by both failedLoading and a non-null cause; SearchResult
            // needs the cause and getPageToLoad needs the flag.
            return new Page<>(pageNr, new ArrayList<>(), false, false, true, noInternetCause);
        }

        public static <T> Page<T> createLoading(int pageNr) {
            return new Page<>(pageNr, new ArrayList<>(), true, false, false, null);
        }

        public NoInternetCause getErrorWhileLoading() {
            return errorWhileLoading;
        }

        public List<T> getItems() {
            return new ArrayList<>(items);
        }

        public <E> Page<E> map(ItemConverter<T, E> converter) {
            ArrayList<E> list = new ArrayList<>();
            for (T item : items) {
                list.add(converter.map(item));
            }

            // The error cause is carried over to the mapped page, so a mapped result still
            // reports isFailedLoadingLastPage.
            return new Page<>(pageNr, list, isLoading, isLastPage, failedLoading, errorWhileLoading);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Page<?> page = (Page<?>) o;
            // errorWhileLoading is not compared, so two failed pages that differ only in their
            // cause are equal.
            return pageNr == page.pageNr
                    && isLastPage == page.isLastPage
                    && isLoading == page.isLoading
                    && failedLoading == page.failedLoading
                    && Objects.equals(items, page.items);
        }

        @Override
        public int hashCode() {
            return Objects.hash(pageNr, isLastPage, isLoading, failedLoading, items);
        }

        @Override
        public String toString() {
            return "Page{" +
                   "pageNr=" + pageNr +
                   ", isLastPage=" + isLastPage +
                   ", isLoading=" + isLoading +
                   ", failedLoading=" + failedLoading +
                   ", items=" + items +
                   '}';
        }
    }

}
