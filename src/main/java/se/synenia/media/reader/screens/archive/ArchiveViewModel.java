/*
 * Backs the archive screen: it turns a search query, a title selection and an optional date range
 * into a paged list of issues or search hits, with download and opening state merged in. The four
 * filter subjects are combined into one Filters value. Each new Filters value, and each refresh
 * signal, builds a fresh paging source. Its pages are combined with the issue-opening set and the
 * download-status map, producing the ArchiveItemData that the list shows. The public methods feed
 * the subjects or send one-shot events to the screen, and title lists are rebuilt on startup, on
 * page load, on filter reset and on title-list events.
 */
package se.synenia.media.reader.screens.archive;

import android.app.Application;
import android.content.Context;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManager;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManagerImpl;
import se.synenia.media.reader.archivefiltermanager.DisplayDate;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.database.TitleListUpdatedEvent;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.issuemanager.query.IssueQuery;
import se.synenia.media.reader.issuemanager.query.SearchQuery;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import se.synenia.media.reader.replica.ReplicaSearchBoxes;
import se.synenia.media.reader.screens.adapter.ArchiveAdapterItemConverter;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem;
import se.synenia.media.reader.screens.adapter.items.LoadingArchiveItem;
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem;
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.screens.adapter.items.RetryArchiveItem;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.archive.datasource.issue.IssueDataSource;
import se.synenia.media.reader.screens.archive.datasource.issue.api.IssueDataApiImpl;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;
import se.synenia.media.reader.screens.archive.datasource.search.SearchDataSource;
import se.synenia.media.reader.screens.archive.datasource.search.api.SearchDataNetworkApi;
import se.synenia.media.reader.screens.archive.models.ArchiveItemData;
import se.synenia.media.reader.screens.archive.models.Filters;
import se.synenia.media.reader.screens.archive.models.RequestData;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilter;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilterList;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue;
import se.synenia.media.reader.talkbackmanager.TalkbackManager;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.AutoDisposeViewModel;
import se.synenia.media.reader.utils.TitleUtils;
import se.synenia.prenly.domain.configuration.model.ArchiveConfiguration;
import se.synenia.prenly.domain.model.CollectiveWorkMode;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Title;

import autodispose2.AutoDispose;
import autodispose2.lifecycle.LifecycleScopes;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;
import se.synenia.repository.configuration.ConfigurationRepository;
import timber.log.Timber;

public class ArchiveViewModel extends AutoDisposeViewModel {

    /**
     * Holds the stored title selection; updateTitles reads it and clearFilterClicked resets it.
     */
    private final ArchiveFilterManager archiveFilterManager = new ArchiveFilterManagerImpl();
    private final IssueManager issueManager;
    private final UserManager userManager;
    private final Context applicationContext;
    /**
     * The set of issues being opened, one of the three inputs combined in combineIssueState to
     * build each list.
     */
    private final Observable<Set<OpeningIssue>> loadingIssuesFlow;
    private final Observable<Filters> filtersStream;
    /**
     * The four PublishSubjects deliver one-shot events only to observers subscribed when onNext is
     * called; nothing is replayed, so an event sent while no view listens is lost. The paired
     * public streams hide the subject and deliver on the main thread.
     */
    private final PublishSubject openTitleSelectorSubject = PublishSubject.create();            public Observable<OpenTitleSelectorAction> openTitleSelectorStream;
    private final PublishSubject openFromDateSubject = PublishSubject.create();                 public Observable<OpenDatePickerEvent> openFromDateStream;
    private final PublishSubject showLoginMessageEventSubject = PublishSubject.create();        public Observable<ShowLoginMessageEvent> showLoginMessageEventStream;
    private final PublishSubject openToDateSubject = PublishSubject.create();                   public Observable<OpenDatePickerEvent> openToDateStream;
    /**
     * Starts as the empty string so the combined filters can emit before any search; searchQuery
     * calls isEmpty on its argument before onNext, so only non-null strings reach it, which
     * updateTitles and titlesClicked rely on when they cast the value and call isEmpty.
     */
    private final BehaviorSubject searchQuerySubject = BehaviorSubject.createDefault("");
    private final BehaviorSubject showSearchSubject;

    public final Observable<Boolean> showClearButtonStream;
    public Observable<DisplayFilters> filters;
    public final Observable<ArchiveItemData> searchResultStream;                    public final Observable<ArchiveConfiguration> archiveConfigurationStream;
    public Observable<Boolean> showSearchStream;

    /**
     * Both date subjects start at NoValue, meaning no bound; the clear methods put NoValue back,
     * and toDateClicked compares against it.
     */
    private final BehaviorSubject filterFromDateSubject = BehaviorSubject.createDefault(DisplayDate.NoValue());
    private final BehaviorSubject filterToDateSubject = BehaviorSubject.createDefault(DisplayDate.NoValue());

    /**
     * Has no default, so the combined filters, and with them the whole list pipeline, emit nothing
     * until updateTitles first pushes a TitleFilterList.
     */
    private final BehaviorSubject filterTitlesSubject = BehaviorSubject.create();

    /**
     * Each true pushed here rebuilds the paging source with the latest filters, even when the
     * filters have not changed.
     */
    private final BehaviorSubject<Boolean> refreshDataSourceStream;
    private final Observable<PagingDataSource<SearchSourceItem>> searchDataSource;

    /**
     * Fixed id given to the hits header, so the header keeps the same id every time the list is
     * rebuilt.
     */
    private static final long SEARCH_HITS_ITEM_ID = 1555;
    /**
     * Twenty minutes in milliseconds; pageLoaded forces a refresh once more time than this has
     * passed since the last source was built.
     */
    private static final long TIME_BETWEEN_REFRESH = 20 * DateUtils.MINUTE_IN_MILLIS;
    /**
     * Starts at construction time and is reset each time a paging source is built.
     */
    private long timestampLastRefresh = System.currentTimeMillis();

    private final ArchiveAdapterItemConverter itemConverter = new ArchiveAdapterItemConverter();

    /**
     * False until a configuration is applied; read when a TitleFilterList is built and when the
     * title selector is opened.
     */
    private boolean isSingleTitleSelection = false;

    private final ConfigurationRepository configurationRepository;
    /**
     * The most recently built paging source; loadNextPage pages through it, and it stays null
     * until the first Filters value arrives.
     */
    private PagingDataSource<SearchSourceItem> issueDataSource;
    private ArchiveConfiguration lastArchiveConfiguration;
    /**
     * Null until a configuration is applied, in which case the date pickers get no earliest bound.
     */
    private Date archiveDatePickerEarliestDate;

    public ArchiveViewModel(final Application application, IssueManager issueManager, UserManager userManager,
                            ConfigurationRepository configurationRepository
    ) {
        super(application);
        this.applicationContext = application;
        this.issueManager = issueManager;
        this.userManager = userManager;
        this.loadingIssuesFlow = IssueDownloadService.issueOpenInProgressFlow;
        this.configurationRepository = configurationRepository;
        this.archiveConfigurationStream = configurationRepository.getArchiveConfigurationStream();


        this.openTitleSelectorStream = openTitleSelectorSubject.hide().observeOn(AndroidSchedulers.mainThread());
        this.openFromDateStream = openFromDateSubject.hide().observeOn(AndroidSchedulers.mainThread());
        this.showLoginMessageEventStream = showLoginMessageEventSubject.hide().observeOn(AndroidSchedulers.mainThread());
        this.openToDateStream = openToDateSubject.hide().observeOn(AndroidSchedulers.mainThread());

        // Emits false for the initial empty query and true once any non-empty query is set; unlike
        // the other public streams it is not moved to the main thread.
        this.showClearButtonStream = searchQuerySubject.map((query) -> isNotEmptyQuery((String) query));

        Observable<Filters> combinedFilters = Observable.combineLatest(
                searchQuerySubject.hide(),
                filterTitlesSubject.hide(),
                filterFromDateSubject.hide(),
                filterToDateSubject.hide(),
                (query, titles, fromDate, toDate) -> new Filters((String) query, (TitleFilterList) titles,
                        (DisplayDate) fromDate, (DisplayDate) toDate)
        );
        // Drops repeated equal Filters values, so setting the same date or query again does not
        // rebuild the paging source.
        this.filtersStream = combinedFilters.distinctUntilChanged();
        this.filters = filtersStream
                .map(ArchiveViewModel::toDisplayFilters)
                .observeOn(AndroidSchedulers.mainThread());

        refreshDataSourceStream = BehaviorSubject.createDefault(true);

        // combineLatest re-emits on either input, so a refresh signal pairs with the current
        // filters and a filter change pairs with the last refresh value; passThroughFilters
        // discards the boolean, and each emission builds and starts a new paging source.
        Observable<PagingDataSource<SearchSourceItem>> pagerStream = Observable.combineLatest(refreshDataSourceStream, filtersStream,
                ArchiveViewModel::passThroughFilters)
                .map((it) -> createSearchDataPager((Filters) it))
                .subscribeOn(Schedulers.io());
        // Shared so each emission produces a single paging source for all subscribers instead of
        // one per subscriber.
        this.searchDataSource = pagerStream.share();


        showSearchSubject = BehaviorSubject.createDefault(false);
        this.showSearchStream = showSearchSubject.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread());

        // switchMap drops the previous source's page stream as soon as a new source arrives, so
        // pages from an outdated query never reach the list.
        Observable<ArchiveItemData> issueStateStream = searchDataSource.switchMap(
                (it) -> combineIssueState(issueManager, application, it)
        );

        // Shared, and a new subscriber (the list view coming back) starts from the last list.
        this.searchResultStream = issueStateStream.replay(1).refCount()
                .observeOn(AndroidSchedulers.mainThread());


        // SIDE EFFECT
        updateConfigurationOnStartup();

        // SIDE EFFECTS
        updateTitles();
        // Registers for TitleListUpdatedEvent, which onEvent handles; onCleared unregisters.
        EventBus.getDefault().register(this);

        // SIDE EFFECT
        // Keeps the search result stream subscribed for the life of the view model scope, so the
        // ref-counted pager stays alive while no view is attached.
        searchResultStream.to(AutoDispose.autoDisposable(this)).subscribe(Functions.emptyConsumer(), Functions.ERROR_CONSUMER);
    }

    /**
     * combineLatest emits only after the opening set, the download-status map and the page stream
     * have each emitted once, and then again whenever any of them changes, so a download finishing
     * rebuilds the list without reloading pages.
     */
    private Observable<ArchiveItemData> combineIssueState(IssueManager issueManager, Application application, PagingDataSource<SearchSourceItem> searchResult) {
        return Observable.combineLatest(
                this.loadingIssuesFlow,
                issueManager.getIssueDownloadStatusFlow(),
                searchResult.pageStream,
                (loadingIssues, downloadStatuses, searchPager) -> buildArchiveItemData(
                        application,
                        (Set) loadingIssues,
                        (Map) downloadStatuses,
                        (PagingDataSource.SearchResult) searchPager
                )
        );
    }

    private void updateConfigurationOnStartup() {
        this.archiveConfigurationStream.to(AutoDispose.autoDisposable(this)).subscribe(
                (it) -> applyConfiguration((ArchiveConfiguration) it),
                Functions.ERROR_CONSUMER
        );
    }

    /**
     * Stores the configuration for deleteItemClicked, toggles search visibility, and sets the
     * single-title mode and the earliest picker date for later calls; a title list already built
     * keeps its old selection mode until updateTitles runs again.
     */
    private void applyConfiguration(ArchiveConfiguration archiveConfiguration) {
        this.lastArchiveConfiguration = archiveConfiguration;
        this.showSearchSubject.onNext(archiveConfiguration.isArchiveSearchAvailable());
        this.isSingleTitleSelection = archiveConfiguration.getArchiveTitleSingleSelect();
        this.archiveDatePickerEarliestDate = archiveConfiguration.getArchiveDatePickerEarliestDate();
    }

    private static Boolean isNotEmptyQuery(String query) {
        return query != null && !query.isEmpty();
    }

    private void refreshDataSource() {
        refreshDataSourceStream.onNext(true);
    }

    private static DisplayFilters toDisplayFilters(Filters filters) {
        return buildDisplayFilters(filters);
    }

    private static DisplayFilters buildDisplayFilters(Filters filters) {
        // The title selector is shown only when the filter list reports more than one title; with
        // one title there is nothing to choose.
        var showTitleSelector = filters.titles.titleCount() > 1;
        return new DisplayFilters(filters, showTitleSelector);
    }

    private static Filters passThroughFilters(Object ignoredData, Filters filters) {
        return filters;
    }

    /**
     * Called for each combined emission; it resets the refresh timestamp so pageLoaded measures
     * time from this build.
     */
    private PagingDataSource<SearchSourceItem> createSearchDataPager(Filters filters) {
        this.timestampLastRefresh = System.currentTimeMillis();

        PagingDataSource<SearchSourceItem> dataSource;

        // An empty or null query lists issues by title and date; any other query runs a text
        // search over searchable titles.
        if (filters.query == null || filters.query.isEmpty()) {
            var issueDataApi = new IssueDataApiImpl(PrenlyIssueManager.getInstance());
            var newDataSource = new IssueDataSource(issueDataApi, createIssueQuery(filters));

            dataSource = newDataSource;
        } else {
            var searchDataApi = new SearchDataNetworkApi(PrenlyIssueManager.getInstance());
            var newDataSource = new SearchDataSource(searchDataApi, createSearchQuery(filters));

            dataSource = newDataSource;
        }

        // Starts loading the first page at once, so the page stream has something to emit; later
        // pages come only from loadNextPage.
        dataSource.loadNext();

        // Replaces the previous source, so loadNextPage from now on pages this one.
        this.issueDataSource = dataSource;

        return dataSource;
    }

    private IssueQuery createIssueQuery(Filters filters) {
        return new IssueQuery(
                filters.titles.getSelectedTitleIds(),
                filters.fromDate.date,
                filters.toDate.date);
    }

    /**
     * Uses only the searchable title ids, so titles that cannot be searched are left out of the
     * text search.
     */
    private SearchQuery createSearchQuery(Filters filters) {
        return new SearchQuery(
                filters.titles.getSelectedSearchableTitleIds(),
                filters.query,
                filters.fromDate.date,
                filters.toDate.date
        );
    }


    private ArchiveItemData buildArchiveItemData(
            Application application, Set loadingStatusSet,
            Map downloadStatusMap,
            PagingDataSource.SearchResult searchResult) {

        // Builds the list in this order: converted items, then a hits header at the front, then a
        // loading row and a retry row at the end.
        List<SearchSourceItem> items = searchResult.getItems();

        // Computed before any header or status row is added, so it reflects real items only.
        var hasResults = !items.isEmpty();

        List searchedItemsList = ArrayUtils.convert(items,
                (SearchSourceItem it) -> toAdapterItem(loadingStatusSet, downloadStatusMap, it));

        // Example: 3 items, 42 total entries and still loading give five rows: the "42 hits"
        // header, the three items, then the loading row.
        if (searchResult.isTotalEntriesExists()) {
            // The count is passed both to pick the plural form and as the format argument for the
            // number in the text.
            var searchHitsString = application.getResources().getQuantityString(
                    R.plurals.x_hits_plural,
                    searchResult.totalEntries, searchResult.totalEntries);

            searchedItemsList.add(0, new HeaderArchiveItem(
                    searchHitsString,
                    SEARCH_HITS_ITEM_ID,
                    searchResult.requestId,
                    true
            ));
        }

        if (searchResult.isLoading) {
            searchedItemsList.add(new LoadingArchiveItem());
        }

        if (searchResult.errorLoadingLastPage != null) {
            // Uses the colour last passed to setRetryTextColor, which is 0 if it was never set.
            searchedItemsList.add(new RetryArchiveItem(searchResult.errorLoadingLastPage, retryTextColor));
        }

        return new ArchiveItemData(
                searchedItemsList,
                hasResults,
                searchResult.isLoading,
                searchResult.isFinished,
                searchResult.isFailedLoadingLastPage,
                new RequestData(searchResult.requestId, searchResult.totalEntries)
        );
    }


    /**
     * Each item is converted with the current opening and download state, so its buttons match
     * what is in progress or stored on the device.
     */
    private PublicationPreviewAdapterItem toAdapterItem(Set loadingStatuses,
                                                        Map downloadStatusMap,
                                                        SearchSourceItem sourceItem) {

        return itemConverter.sourceToAdapterItem(sourceItem, loadingStatuses, downloadStatusMap);
    }

    public static class OpenTitleSelectorAction {
        public final boolean showOnlySearchableItems;
        public final boolean isSingleTitleSelection;

        public OpenTitleSelectorAction(boolean showOnlySearchableItems, boolean isSingleTitleSelection) {
            this.showOnlySearchableItems = showOnlySearchableItems;
            this.isSingleTitleSelection = isSingleTitleSelection;
        }
    }

    public static class OpenDatePickerEvent {
        public final DisplayDate from;
        public final DisplayDate to;
        public final DisplayDate selected;

        public OpenDatePickerEvent(DisplayDate from, DisplayDate to, DisplayDate selected) {
            this.from = from;
            this.to = to;
            this.selected = selected;
        }
    }

    public static class ShowLoginMessageEvent {
    }


    public static class DisplayFilters {
        public final Filters filters;
        public final boolean showTitleSelector;

        public DisplayFilters(Filters filters, boolean showTitleSelector) {
            this.filters = filters;
            this.showTitleSelector = showTitleSelector;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DisplayFilters that = (DisplayFilters) o;
            return showTitleSelector == that.showTitleSelector && Objects.equals(filters, that.filters);
        }

        @Override
        public int hashCode() {
            return Objects.hash(filters, showTitleSelector);
        }
    }

    /**
     * Title ids are looked up in storage as strings; a title without a stored entry is selected.
     * With showOnlySearchable set, titles that cannot be searched are still listed but disabled.
     */
    private List<TitleFilter> createTitleItems(Map<String, Boolean> titleFilterFromStorage,
                                               boolean showOnlySearchable) {

        final var titles = getTitles();

        List<TitleFilter> result = new ArrayList<>();
        for (Title title : titles) {
            var isSelected = titleFilterFromStorage.get(String.valueOf(title.getId()));
            var enabled = !showOnlySearchable || title.isUserSearchable();


            result.add(
                    new TitleFilter(
                            title.getId(),
                            title.getName(),
                            isSelected != null ? isSelected : true, // default when lacking in storage
                            enabled,
                            title.isUserSearchable(),
                            TitleFilter.Type.TITLE
                    ));
        }
        return result;
    }

    /**
     * Keeps only titles visible in the archive, skips any already added that compare equal, and
     * sorts the result with TitleUtils.
     */
    private List<Title> getTitles() {
        List<Title> titles = new ArrayList<>();

        for (Title title : TitleCache.getTitles().values()) {
            if (title.isVisibleInArchive()) {
                if (!titles.contains(title)) {
                    titles.add(title);
                }
            }
        }
        TitleUtils.sortTitles(titles);
        return titles;
    }

    /**
     * Rebuilds the title filter from storage and the cache and pushes it; when the query is
     * non-empty, unsearchable titles are disabled. A list that differs from the last one changes
     * the Filters value and so rebuilds the paging source.
     */
    private void updateTitles() {
        final var filterTitles = archiveFilterManager.getArchiveFilterTitles();
        Map<String, Boolean> titleFilter = filterTitles.getArchiveFilterTitles();

        var hasSearchQuery = !((String) searchQuerySubject.getValue()).isEmpty();

        TitleFilterList filterList = new TitleFilterList(
                filterTitles.isAllTitlesSelected(),
                createTitleItems(titleFilter, hasSearchQuery),
                isSingleTitleSelection
        );

        filterTitlesSubject.onNext(filterList);
    }

    /**
     * Only completion is handled: a spoken download-completed message when at least one issue was
     * downloaded; start, progress, denial and failure are ignored here.
     */
    public void downloadItemClicked(PublicationPreviewBrowsableItem item) {
        issueManager.downloadIssue(item.getIssueIdentifier(), new IssueManager.DownloadIssueCallback() {
            @Override
            public void onDownloadStarted() {
            }

            @Override
            public void onDownloadProgress(int percent) {
            }

            @Override
            public void onAccessDenied() {
            }

            @Override
            public void onFail(Throwable e) {
            }

            @Override
            public void onDownloaded(IssueIdentifier[] issues) {
                if (issues.length > 0) {
                    TalkbackManager.INSTANCE.talkback(applicationContext.getString(R.string.download_completed));
                }
            }
        });
    }

    /**
     * The delete is continuous only when the configured collective work mode is Continuous.
     */
    public void deleteItemClicked(RemovableItem item) {
        // lastArchiveConfiguration stays null until a configuration has been applied, and DEFAULT
        // is used until then.
        var collectiveWorkMode = lastArchiveConfiguration != null ? lastArchiveConfiguration.getCollectiveWorkMode() : CollectiveWorkMode.DEFAULT;

        issueManager.deleteDownloadedIssue(item.getIssueIdentifier(), collectiveWorkMode.equals(CollectiveWorkMode.Continuous));
    }

    public void openIssueClicked(IssueIdentifier issue) {
        IssueDownloadService.forIssue(issue).open();
    }

    public void openArticleClicked(IssueIdentifier issue, int articleIndex) {
        IssueDownloadService.forIssue(issue).setArticleId(articleIndex).open();
    }

    public void openReplicaClicked(IssueIdentifier issue, int pageNo, int spreadNo, ReplicaSearchBoxes searchBoxes) {
        IssueDownloadService.forIssue(issue).setPage(spreadNo, pageNo, searchBoxes).open();
    }

    /**
     * Clears both dates and the stored title selection, then rebuilds the titles from the reset
     * storage; the search query is kept.
     */
    public void clearFilterClicked() {
        filterToDateSubject.onNext(DisplayDate.NoValue());
        filterFromDateSubject.onNext(DisplayDate.NoValue());
        archiveFilterManager.resetIssueFilters();
        updateTitles();
    }

    /**
     * A non-empty query with a title list that has no searchable titles is refused only when the
     * user is logged out and the authority offers login: the login message is shown and the query
     * is not applied. A logged-in user, or an authority without login, gets the query applied
     * anyway.
     */
    public void searchQuery(final String text) {
        Timber.d("Search %s", text);
        var titleFilterList = (TitleFilterList) filterTitlesSubject.getValue();
        if (!text.isEmpty() && titleFilterList != null && !titleFilterList.hasSearchableTitles()) { // search but no searchable title
            if (!userManager.isLoggedIn() && AuthorityFactory.getAuthority().hasLogin()) {
                showLoginMessageEventSubject.onNext(new ShowLoginMessageEvent());
                return;
            }
        }
        searchQuerySubject.onNext(text);
    }

    public void setFromDate(final LocalDate date) {
        Timber.d("From date %s", date);
        filterFromDateSubject.onNext(DisplayDate.wrap(date));
    }

    public void setToDate(final LocalDate date) {
        Timber.d("To date %s", date);
        filterToDateSubject.onNext(DisplayDate.wrap(date));
    }

    public void clearFromDate() {
        Timber.d("From date cleared");
        filterFromDateSubject.onNext(DisplayDate.NoValue());
    }

    public void clearToDate() {
        Timber.d("To date cleared");
        filterToDateSubject.onNext(DisplayDate.NoValue());
    }

    public void notifyTitlesUpdated() {
        updateTitles();
    }

    /**
     * The from picker gets the earliest configured date as its lower bound and the current to date
     * as its upper bound, so the from date cannot pass the to date.
     */
    public void fromDateClicked() {
        var selectedFromDate = (DisplayDate) filterFromDateSubject.getValue();
        var selectedToDate = (DisplayDate) filterToDateSubject.getValue();

        var event = new OpenDatePickerEvent(
                getMinFromDateFromConfiguration(),
                selectedToDate,
                selectedFromDate
        );

        openFromDateSubject.onNext(event);
    }

    /**
     * The to picker's upper bound is always NoValue.
     */
    public void toDateClicked() {
        var selectedFromDate = (DisplayDate) filterFromDateSubject.getValue();
        var selectedToDate = (DisplayDate) filterToDateSubject.getValue();

        /*
         * Without a from date, the earliest configured date is used instead
         */
        if (DisplayDate.NoValue().equals(selectedFromDate)) {
            selectedFromDate = getMinFromDateFromConfiguration();
        }

        var event = new OpenDatePickerEvent(
                selectedFromDate,
                DisplayDate.NoValue(),
                selectedToDate
        );

        openToDateSubject.onNext(event);
    }

    /**
     * Returns NoValue until a configuration with an earliest date has been applied. The date-only
     * configuration value is parsed as midnight UTC, so its day is read in UTC.
     */
    private DisplayDate getMinFromDateFromConfiguration() {
        DisplayDate displayDate = DisplayDate.NoValue();
        Date minFromDate = archiveDatePickerEarliestDate;
        if (minFromDate != null) {
            displayDate = DisplayDate.wrap(new LocalDate(minFromDate.getTime(), DateTimeZone.UTC));
        }
        return displayDate;
    }

    /**
     * With a query set, the selector is asked to show only searchable titles, matching the
     * disabled titles built in updateTitles.
     */
    public void titlesClicked() {
        var hasSearchQuery = !((String) searchQuerySubject.getValue()).isEmpty();
        openTitleSelectorSubject.onNext(new OpenTitleSelectorAction(hasSearchQuery, isSingleTitleSelection));
    }

    /**
     * Plain field set from the view; 0 until setRetryTextColor is called.
     */
    private int retryTextColor;

    public void setRetryTextColor(int retryTextColor) {
        this.retryTextColor = retryTextColor;
    }

    /**
     * Ignored until the first paging source has been built.
     */
    public void loadNextPage() {
        Timber.d("Next page");

        if (issueDataSource != null) {
            issueDataSource.loadNext();
        }
    }

    /**
     * Rebuilds the titles on each loaded page, and forces a new paging source when more than 20
     * minutes passed since the last one: 1,260,000 ms since the last build exceeds 1,200,000 ms
     * and refreshes, while 1,000,000 ms does not. Math.abs also treats a clock set back by more
     * than that as stale.
     */
    public void pageLoaded() {
        updateTitles();

        var currentTime = System.currentTimeMillis();
        var isOverFiteenMinutes = Math.abs(currentTime - this.timestampLastRefresh) > TIME_BETWEEN_REFRESH;

        if (isOverFiteenMinutes) {
            refreshDataSource();
        }
    }

    /**
     * Dispatches by action type; action types not listed here are ignored.
     */
    public void handleAction(PublicationPreviewAdapter.PublicationPreviewActions action) {
        if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.OpenArticle) {
            var item = (PublicationPreviewAdapter.PublicationPreviewActions.OpenArticle) action;
            openArticleClicked(item.getIssueIdentifier(), item.getArticleId());
        } else if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.OpenReplicaSpreadAction) {
            var item = (PublicationPreviewAdapter.PublicationPreviewActions.OpenReplicaSpreadAction) action;
            openReplicaClicked(item.getIssueIdentifier(), item.getPageNo(), item.getSpreadNo(), item.getSearchBoxes());
        } else if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue) {
            var item = (PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue) action;
            openIssueClicked(item.getItem().getIssueIdentifier());
        } else if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction) {
            var item = (PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction) action;
            downloadItemClicked(item.getItem());
        }
    }


    @Override
    public void onCleared() {
        super.onCleared();
        // Checked first so a view model that is no longer registered does not try to unregister
        // again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Rebuilds the title filter when the cached title list changes.
     */
    public void onEvent(TitleListUpdatedEvent event) {
        updateTitles();
    }

    @Override
    public CompletableSource requestScope() {
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }
}
