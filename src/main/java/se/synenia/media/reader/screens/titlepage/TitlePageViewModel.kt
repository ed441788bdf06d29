/*
 * Drives a title page: it loads one title by titleId, its favourite state, the title page
 * configuration and a paged list of that title's issues, and turns them into Orbit MVI state and
 * side effects. View actions arrive through onAction, and ViewLoaded starts loadData. loadData
 * combines the title, favourite, configuration and issue streams and hands each combined emission
 * to pageLoad or updateError, which reduce the state. The issue list comes from one
 * IssueDataSource created while the view model is constructed, and its page stream is merged with
 * the issue-opening and download-status streams. Clicks and downloads go through
 * IssueDownloadService or IssueManager, and handleIssueAccessDenied turns a refusal into a
 * purchase, subscription or login side effect that can re-run the original action.
 */
package se.synenia.media.reader.screens.titlepage

import android.app.Application
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import org.koin.android.annotation.KoinViewModel
import org.koin.core.annotation.InjectedParam
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.viewmodel.container
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.base.R
import se.synenia.media.reader.billing.BillingManager
import se.synenia.media.reader.event.SubscriptionRequiredEvent
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.issuemanager.query.IssueQuery
import se.synenia.media.reader.mvi.MviViewModel
import se.synenia.media.reader.screens.adapter.ArchiveAdapterItemConverter
import se.synenia.media.reader.screens.adapter.items.BigTitleItem
import se.synenia.media.reader.screens.adapter.items.CollapsibleTextItem
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem
import se.synenia.media.reader.screens.adapter.items.HeaderRole
import se.synenia.media.reader.screens.adapter.items.IconData
import se.synenia.media.reader.screens.adapter.items.LoadingArchiveItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.adapter.items.RemovableItem
import se.synenia.media.reader.screens.adapter.items.RetryArchiveItem
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource
import se.synenia.media.reader.screens.archive.datasource.issue.IssueDataSource
import se.synenia.media.reader.screens.archive.datasource.issue.api.IssueDataApiImpl
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem
import se.synenia.media.reader.screens.archive.models.ArchiveItemData
import se.synenia.media.reader.screens.archive.models.RequestData
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.ui.themeTopBarColorConfiguration
import se.synenia.media.reader.ui.topBarTextColorConfiguration
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.ArrayUtils
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory
import se.synenia.media.reader.utils.ConnectivityUtils
import se.synenia.prenly.domain.configuration.model.TitlePageConfiguration
import se.synenia.prenly.domain.model.CollectiveWorkMode
import se.synenia.prenly.domain.model.InAppProduct
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media
import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.model.net.DataResult
import se.synenia.repository.configuration.ConfigurationRepository
import autodispose2.autoDispose
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.color.MaterialColors
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import se.synenia.media.reader.utils.ColorParser
import timber.log.Timber

/**
 * The constructor defaults take the app-wide singletons, so only application and titleId must be
 * supplied; titleId selects both the title that is shown and the issues that are queried.
 */
@KoinViewModel
class TitlePageViewModel(
    application: Application,
    @InjectedParam
    val titleId: Int,
    private val titleManager: TitleManager = TitleManagerImpl.getInstance(),
    private val issueManager: IssueManager = PrenlyIssueManager.getInstance(),
    private val configurationRepository: ConfigurationRepository = ConfigurationRepositoryFactory.repo
) : MviViewModel<TitlePageState, TitlePageSideEffect, TitlePageViewAction>(application) {
    /**
     * Both favourite drawables and their accessibility strings are resolved once, at construction;
     * pageLoad picks one pair on each emission.
     */
    private val favoriteDrawable =
        AppCompatResources.getDrawable(application, R.drawable.ic_favorite_filled)
    private val removeFavoritesContextDescription = application.getString(R.string.remove_favorite)
    private val notFavoriteDrawable =
        AppCompatResources.getDrawable(application, R.drawable.ic_favorite_unfilled)
    private val addFavoritesContextDescription = application.getString(R.string.add_favorite)

    // This is the data source that will be used to fetch issues. It is set by createDataSource().
    private var dataSource: IssueDataSource? = null

    // Keep a reference to the last loaded configuration
    private var lastTitlePageConfiguration: TitlePageConfiguration? = null
    private val itemConverter: ArchiveAdapterItemConverter = ArchiveAdapterItemConverter()

    /**
     * Starts out holding true, so the subscription in loadData gets a value at once and builds the
     * combined stream; retry pushes another true to rebuild it.
     */
    private val refreshDataSourceSubject = BehaviorSubject.createDefault(true)

    /**
     * Kept across rebuilds so that pageLoad recreates the description row in the collapse state
     * the user last chose; true means the description starts collapsed.
     */
    private var isDescriptionCollapsed: Boolean = true
    /**
     * Held so that loadData can dispose the previous pipeline before it starts another.
     */
    private var dataDisposable: Disposable? = null
    private var retryTextColor: Int = 0

    /**
     * Starts as an empty data state, which pageLoad or updateError replaces once the stream in
     * loadData emits.
     */
    override val container: Container<TitlePageState, TitlePageSideEffect> =
        container(TitlePageState.TitlePageData())

    /**
     * ReachedBottomOfPage and ReloadPageClickAction both only ask the data source for its next
     * page, while RetryClickAction restarts the whole combined stream in loadData.
     */
    override fun onAction(action: TitlePageViewAction) {
        when (action) {
            TitlePageViewAction.ViewLoaded -> loadData()
            TitlePageViewAction.BackPressed -> closePage()
            is TitlePageViewAction.IsListHeaderHidden -> showTopHeader(action.isHidden)
            is TitlePageViewAction.CollapseTextAction -> setCollapsed(action.id, action.isCollapsed)
            TitlePageViewAction.ReachedBottomOfPage -> loadNextPage()
            is TitlePageViewAction.DeleteClickAction -> deleteItem(action.item)
            is TitlePageViewAction.DownloadClickAction -> downloadItem(action.item)
            is TitlePageViewAction.ItemClickAction -> itemClick(action.item)
            TitlePageViewAction.OpenMyContentClickAction -> openMyContentClicked()
            TitlePageViewAction.RetryClickAction -> retry()
            TitlePageViewAction.ReloadPageClickAction -> reloadPage()
            is TitlePageViewAction.IconClickAction -> iconClicked(action.itemId, action.token)
        }
    }

    /**
     * Limits the issue query to this page's title alone.
     */
    private fun createIssueQuery(): IssueQuery =
        IssueQuery(listOf(titleId), null, null)

    /**
     * Posts a close effect for the view to act on and leaves the state unchanged.
     */
    private fun closePage() = intent {
        postSideEffect(TitlePageSideEffect.ClosePageEffect)
    }

    //region: Public declarations

    override val logTag: String = "TitlePageViewModel"
    //endregion

    //region: Private declarations
    private fun createDataSource(): PagingDataSource<SearchSourceItem> {
        val issueDataApi = IssueDataApiImpl(PrenlyIssueManager.getInstance())
        val query = createIssueQuery()
        // Runs once, from the issueResultStream initializer during construction. The first page is
        // requested here, before any view subscribes, and the instance is kept in dataSource so
        // that later loadNext calls reach the same source whose pageStream was combined.
        return IssueDataSource(issueDataApi, query).apply {
            loadNext()
            dataSource = this
        }
    }

    /**
     * Only two callbacks act. onAccessDenied routes the refusal and passes this click as its
     * retry, and onIssueReady posts the effect that opens the issue at the given part, article and
     * page. The other callbacks do nothing.
     */
    private fun openIssue(item: PublicationPreviewBrowsableItem) {
        IssueDownloadService.forIssue(item.issueIdentifier)
            .with(
                object : IssueDownloadService.Callback {
                    override fun onDownloadStarted() {
                    }

                    override fun onDownloaded(issueIdentifiers: Array<out IssueIdentifier>?) {
                    }

                    override fun onDownloadProgress(progress: Long, max: Long) {
                    }

                    override fun onAccessDenied() {
                        // This page handles the refusal, so the sticky event the fetch posted for
                        // it is removed: the start page would offer it again when it resumes.
                        EventBus.getDefault().removeStickyEvent(SubscriptionRequiredEvent(item.issueIdentifier, null, null))
                        handleIssueAccessDenied(item) { itemClick(item) }
                    }

                    override fun onFail(throwable: Throwable?) {
                    }

                    override fun hideProgressBar() {
                    }

                    override fun onIssueReady(
                        contextIssueIdentifier: IssueIdentifier,
                        issue: Issue,
                        partId: Int,
                        articleId: Int,
                        pageNr: Int
                    ) {

                        intent {
                            postSideEffect(
                                TitlePageSideEffect.OpenIssueEffect(
                                    contextIssueIdentifier,
                                    issue,
                                    partId,
                                    articleId,
                                    pageNr
                                )
                            )
                        }
                    }
                }
            )
            .open()
    }

    /**
     * The set of issues currently being opened, passed to the item converter together with each
     * page.
     */
    private val loadingIssuesFlow: Observable<Set<OpeningIssue>> = IssueDownloadService.issueOpenInProgressFlow

    /**
     * The second flag is true only when a configuration has been loaded and its collective work
     * mode is Continuous; before the first configuration arrives, it is false.
     */
    private fun deleteItem(item: RemovableItem) {
        issueManager.deleteDownloadedIssue(
            item.issueIdentifier,
            lastTitlePageConfiguration?.collectiveWorkMode == CollectiveWorkMode.Continuous
        )
    }

    /**
     * Only a refusal is handled here: it goes to handleIssueAccessDenied with a retry that starts
     * the same download again. Progress, start, completion and failure are ignored.
     */
    private fun downloadItem(item: PublicationPreviewBrowsableItem) {
        issueManager.downloadIssue(
            item.issueIdentifier,
            object : IssueManager.DownloadIssueCallback {
                override fun onAccessDenied() {
                    handleIssueAccessDenied(item) { downloadItem(item) }
                }

                override fun onDownloadProgress(progress: Int) {
                }

                override fun onDownloadStarted() {
                }

                override fun onDownloaded(issueInfo: Array<out IssueIdentifier>?) {
                }

                override fun onFail(throwable: Throwable?) {
                }
            }
        )
    }

    /**
     * A null item is ignored.
     */
    private fun itemClick(item: PublicationPreviewBrowsableItem?) {
        item?.let { openIssue(it) }
    }

    /**
     * Property initializers run in declaration order, so dataSource, itemConverter and
     * loadingIssuesFlow are already set when this line calls createDataSource. If dataSource were
     * declared below this line, its null initializer would overwrite the new source. combineLatest
     * emits only once all three inputs have emitted, and after that it rebuilds the whole list
     * whenever any of them changes.
     */
    private var issueResultStream: Observable<ArchiveItemData> = Observable.combineLatest(
        loadingIssuesFlow,
        issueManager.issueDownloadStatusFlow,
        createDataSource().pageStream
    ) { openingIssues, downloadStatuses, pageData ->
        val hasItems = pageData.items.isNotEmpty()
        // hasItems is taken before the header, loading and retry rows are added, so it reflects
        // only the real issue rows.
        val items = ArrayUtils.convert(pageData.items) {
            itemConverter.sourceToAdapterItem(it, openingIssues, downloadStatuses)
        }

        // Insert totalEntries if applicable
        if (pageData.isTotalEntriesExists) {

            // The quantity string is chosen by totalEntries, for example the singular form for 1
            // and the plural form for 12, and the row is inserted ahead of the issue rows.
            val shortHitsMessage: String =
                SyneniaReaderApplication.context.resources.getQuantityString(
                    R.plurals.x_issues_plural, pageData.totalEntries, pageData.totalEntries
                )

            items.add(
                0,
                HeaderArchiveItem(
                    shortHitsMessage,
                    TITLE_HITS_ITEM_ID,
                    headerRole = HeaderRole.SubHeader
                )
            )
        }

        // Insert loading/retry items if applicable
        if (pageData.isLoading) items.add(LoadingArchiveItem())
        // The loading and retry rows are appended after the issues. If a page is loading while an
        // earlier error is still set, both rows appear, with the loading row first.
        pageData.errorLoadingLastPage?.let { items.add(RetryArchiveItem(it, retryTextColor)) }

        ArchiveItemData(
            items,
            hasItems,
            pageData.isLoading,
            pageData.isFinished,
            pageData.isFailedLoadingLastPage,
            RequestData(pageData.requestId, pageData.totalEntries)
        )
    }

    /**
     * Each call replaces the subscription of the previous one, so a repeated ViewLoaded action
     * does not add a second parallel pipeline.
     */
    private fun loadData() {
        // The subscription is bound to this view model's scope
        dataDisposable?.dispose()
        // observeOn moves the work to the io scheduler. switchMap drops the previous combined
        // stream whenever refreshDataSourceSubject emits, so a retry re-subscribes to the title,
        // favourite and configuration sources, while the issue stream keeps using the single data
        // source built at construction.
        dataDisposable = refreshDataSourceSubject.observeOn(Schedulers.io())
                .switchMap {
                    Observable.combineLatest(
                        titleManager.loadTitles(),
                        titleManager.favoriteTitlesStream(),
                        configurationRepository.titlePageConfiguration,
                        issueResultStream
                    ) { titles, favorites, favoriteTitlesConfiguration, items ->
                        IssuesFavoritesTitles(titles, favorites, favoriteTitlesConfiguration, items)
                    }
                }.autoDispose(this).subscribe(
            { (titlesResult: DataResult<List<Title>>, favoriteTitles, config, lastPagedItems) ->
                lastTitlePageConfiguration = config
                // lastTitlePageConfiguration is updated before either branch runs. A successful
                // result that lacks this titleId is shown as an unreachable-server error, and a
                // failed result is mapped by exceptionToCause. Both errors use the configured
                // error text color.
                if (titlesResult.indicatesSuccess()) {
                    val title = titlesResult.data.firstOrNull { it.id == titleId }
                    if (title != null) {
                        pageLoad(title, favoriteTitles, lastPagedItems, config)
                    } else {
                        updateError(
                            NoInternetCause.UNREACHABLE_SERVER,
                            getErrorTextColor(config.errorTextColor)
                        )
                    }
                } else {
                    Timber.e(titlesResult.error)
                    val e: Throwable = titlesResult.error
                    updateError(
                        exceptionToCause(e),
                        getErrorTextColor(config.errorTextColor)
                    )
                }
            },
            Functions.ON_ERROR_MISSING
        )
    }

    /**
     * The subscriber in loadData destructures this by position, so the order of its properties
     * must match the order of the lambda's parameters there.
     */
    data class IssuesFavoritesTitles(
        val titles: DataResult<List<Title>>,
        val favorites: TitleManager.FavoriteTitles,
        val titlePageConfiguration: TitlePageConfiguration,
        val items: ArchiveItemData
    )

    /**
     * Falls back to the theme's colorPrimary, which itself falls back to the app's primary_color
     * resource; a non-null configured string is handed to ColorParser.parseOrDefault together with
     * that theme color.
     */
    private fun getErrorTextColor(colorToParse: String?): Int {
        val context = SyneniaReaderApplication.context
        val constantColor = context.getColor(se.synenia.media.reader.R.color.primary_color)
        val themeColor = MaterialColors.getColor(context, androidx.appcompat.R.attr.colorPrimary, constantColor)
        return if (colorToParse != null) {
            ColorParser.parseOrDefault(themeColor, colorToParse)
        } else {
            themeColor
        }
    }

    /**
     * Replaces the whole state, so the items, header visibility and top bar colors of an earlier
     * data state are lost.
     */
    private fun updateError(error: NoInternetCause, tabBarTintColor: Int) = intent {
        reduce {
            TitlePageState.TitlePageError(error, tabBarTintColor)
        }
    }

    private fun pageLoad(
        title: Title,
        favorites: TitleManager.FavoriteTitles,
        items: ArchiveItemData,
        titlePageConfiguration: TitlePageConfiguration,
    ) = intent {
        reduce {
            // After an error state this starts from a default TitlePageData, so showTopBarHeader
            // takes its default value instead of the value it had before the error.
            val currentState = state as? TitlePageState.TitlePageData ?: TitlePageState.TitlePageData()
            val list = ArrayList<PublicationPreviewAdapterItem>()
            val isFavorite = favorites.isFavorite(title.id)
            val drawable = if (isFavorite) favoriteDrawable else notFavoriteDrawable
            var iconData: IconData? = null
            // The favourite icon appears only when the configuration enables favourite titles, and
            // its token is read back by iconClicked to choose between remove and add.
            if (titlePageConfiguration.favoriteTitlesEnabled) {
                iconData = if (isFavorite) {
                    IconData(drawable, Favorite.FAVORITE, removeFavoritesContextDescription)
                } else {
                    IconData(notFavoriteDrawable, Favorite.NOT_FAVORITE, addFavoritesContextDescription)
                }
            }
            // The fixed rows come first: the big title, then the description if there is one, then
            // the paged issue rows, which may start with the hits header and end with loading or
            // retry rows. title.name must be non-null here, because !! throws otherwise.
            list.add(BigTitleItem(title.name!!, BIG_TITLE_ID, iconData))
            if (title.description != null) {
                list.add(
                    CollapsibleTextItem(
                        title.description!!,
                        MAX_ROWS,
                        isDescriptionCollapsed,
                        COLLAPSIBLE_TEXT_ID
                    )
                )
            }
            // The fifth copy argument below is true while a page is loading or after the last page
            // failed; for example, isLoading false with isError true still gives true.
            list.addAll(items.items)
            // Positional copy: the order of these arguments must match TitlePageData's
            // constructor. showTopBarHeader is carried over so a reload does not reset the header
            // visibility.
            currentState.copy(
                list,
                title.name!!,
                currentState.showTopBarHeader,
                items.isFinished,
                items.isLoading || items.isError,
                titlePageConfiguration.topBarColors.topBarBackgroundColor.themeTopBarColorConfiguration(),
                titlePageConfiguration.topBarColors.topBarTextColor.topBarTextColorConfiguration()
            )
        }
    }

    /**
     * Returns true when any active product lists the title id. For example, with products listing
     * [3, 5] as active and [5] as inactive, titleId 5 gives true and titleId 4 gives false.
     */
    private fun titleHasProduct(
        inAppProducts: List<InAppProduct>,
        titleId: Int
    ): Boolean {
        var hasProduct = false

        for (inAppProduct in inAppProducts) {
            if (inAppProduct.titleIds.contains(titleId) && inAppProduct.active) {
                hasProduct = true
            }
        }

        return hasProduct
    }

    private fun determinePurchaseView(
        issueIdentifier: IssueIdentifier,
        thumbnail: Media?,
        name: String,
        retryCallback: () -> Unit
    ) {
        // While a purchase is already in progress, the refusal is dropped and no dialog or retry
        // is offered.
        if (!BillingManager.instance.isPurchaseInProgress()) {
            intent {
                postSideEffect(
                    TitlePageSideEffect.DisplayPurchaseDialog(
                        issueIdentifier = issueIdentifier,
                        thumbnail = thumbnail,
                        name = name,
                        retryCallback = retryCallback
                    )
                )
            }
        }
    }

    /**
     * The flag is stored as it arrives: when the list header is hidden, showTopBarHeader becomes
     * true. Non-data states are left as they are.
     */
    private fun showTopHeader(hidden: Boolean) =
        intent {
            reduce {
                (state as? TitlePageState.TitlePageData)?.copy(showTopBarHeader = hidden)
                    ?: state

            }
        }

    /**
     * Restarts the combined pipeline in loadData through switchMap; it does not create a new data
     * source.
     */
    private fun retry() {
        refreshDataSourceSubject.onNext(true)
    }

    /**
     * Has the same effect as loadNextPage: it asks the current source for its next page, and it
     * does nothing if no source is set.
     */
    private fun reloadPage() {
        dataSource?.loadNext()
    }

    private fun setCollapsed(
        id: Long,
        collapsed: Boolean
    ) = intent {
        reduce {
            val currentState = state
            // Stored even when the state is an error, so the next pageLoad rebuilds the
            // description row with this choice.
            if (id == COLLAPSIBLE_TEXT_ID) isDescriptionCollapsed = collapsed
            if (currentState is TitlePageState.TitlePageData) {
                currentState.copy(
                    items = currentState.items.map { item: PublicationPreviewAdapterItem ->
                        if (item is CollapsibleTextItem && item.itemId == id)
                            item.copy(isCollapsed = collapsed)
                        else
                            item
                    })
            } else {
                currentState
            }
        }
    }

    private fun loadNextPage() {
        dataSource?.loadNext()
    }

    /**
     * Only the two Favorite tokens act, and any other token is ignored. The icon is not switched
     * here; it changes only when pageLoad runs again with new favorites. autoDispose ties each
     * request to this view model's lifetime.
     */
    private fun iconClicked(itemId: Long, token: Any) {
        when (token) {
            Favorite.FAVORITE -> {
                titleManager.removeFavorite(titleId).autoDispose(this).subscribe()
            }

            Favorite.NOT_FAVORITE -> {
                titleManager.addFavorite(titleId).autoDispose(this).subscribe()
            }
        }
    }

    private fun openMyContentClicked() = intent {
        postSideEffect(TitlePageSideEffect.OpenMyContentPageEffect)
    }

    /**
     * With a loaded configuration that has products, the checks run in this order: an active
     * product for the title gives the purchase dialog; otherwise a logged-in user gets the
     * subscription dialog; otherwise an external login module gives the purchase dialog; otherwise
     * a login effect follows, and its callback runs retryCallback. Without such a configuration,
     * only the login state decides between login and subscription.
     */
    private fun handleIssueAccessDenied(
        item: PublicationPreviewBrowsableItem,
        retryCallback: () -> Unit
    ) {
        if (lastTitlePageConfiguration != null && lastTitlePageConfiguration!!.hasProducts) {
            val inAppProducts = lastTitlePageConfiguration?.inAppProducts ?: emptyList()
            // For example, a logged-out user, with a configuration that has products, no active
            // product for titleId 7 and an internal login module, reaches the last branch and is
            // sent to login. After that, retryCallback re-runs the click or the download.
            if (titleHasProduct(inAppProducts, item.issueIdentifier.titleId)) {
                determinePurchaseView(
                    item.issueIdentifier,
                    item.thumbnail,
                    item.itemName,
                    retryCallback
                )
            } else if (UserManager.isLoggedIn()) {
                intent {
                    postSideEffect(TitlePageSideEffect.DisplaySubscriptionDialog)
                }
            } else if (lastTitlePageConfiguration != null && lastTitlePageConfiguration!!.isLoginModuleExternal) {
                determinePurchaseView(
                    item.issueIdentifier,
                    item.thumbnail,
                    item.itemName,
                    retryCallback
                )
            } else {
                intent {
                    postSideEffect(TitlePageSideEffect.Login { retryCallback() })
                }
            }
        } else {
            if (!UserManager.isLoggedIn()) {
                intent {
                    postSideEffect(TitlePageSideEffect.Login { retryCallback() })
                }
            } else {
                intent {
                    postSideEffect(TitlePageSideEffect.DisplaySubscriptionDialog)
                }
            }
        }
    }

    /**
     * The throwable is not inspected, and only the current connectivity decides: a connected
     * device gives UNREACHABLE_SERVER and an offline one gives NO_INTERNET.
     */
    private fun exceptionToCause(e: Throwable): NoInternetCause {
        return if (ConnectivityUtils.isConnectedToInternet()) {
            NoInternetCause.UNREACHABLE_SERVER
        } else {
            NoInternetCause.NO_INTERNET
        }
    }
    //endregion

    companion object {
        /**
         * Fixed item ids for the title, description and hits header rows; setCollapsed matches the
         * description row by COLLAPSIBLE_TEXT_ID.
         */
        private const val BIG_TITLE_ID = 131398L
        private const val COLLAPSIBLE_TEXT_ID = 131397L
        /**
         * The row limit passed to the description item.
         */
        private const val MAX_ROWS = 3
        private const val TITLE_HITS_ITEM_ID = 71554L
    }
}
