/*
 * Builds the display model for a start-page carousel of issues and turns item taps into downloads,
 * deletions and issue openings. At construction it resolves the component's title ids, then loads
 * those titles and the issue list in the presenter scope, and registers for bus events that
 * trigger reloads. Five state sources (loaded issues, repository download statuses, loaded titles,
 * the delete-dialog state and the items being opened) are combined into uiStateFlow, which
 * rebuilds the whole model on each change. Deletion runs downloadItemClicked first, then
 * deleteItemConfirmed or confirmDeleteDialogDismissed, and reads the pending issue back from the
 * model.
 */
package se.synenia.media.reader.widget.startpage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.synenia.media.reader.R
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.database.TitleListUpdatedEvent
import se.synenia.media.reader.event.IssueListsUpdatedEvent
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.repository.PublicationRepository
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.titlemanager.model.UserTitleSelection
import se.synenia.media.reader.widget.startpage.CarouselComponentModel.Data.CarouselItem.DownloadStatus.DownloadAvailable
import se.synenia.media.reader.widget.startpage.CarouselComponentModel.Data.CarouselItem.DownloadStatus.DownloadDisabled
import se.synenia.media.reader.widget.startpage.CarouselComponentModel.Data.CarouselItem.DownloadStatus.DownloadInProgress
import se.synenia.media.reader.widget.startpage.CarouselComponentModel.Data.CarouselItem.DownloadStatus.Downloaded
import se.synenia.prenly.domain.model.Duration
import se.synenia.prenly.domain.model.InsertIssue
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.IssuePart
import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.model.startpage.CarouselSize
import se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams
import se.synenia.prenly.domain.model.startpage.IssueFilter
import timber.log.Timber

/**
 * Maps the carousel size to the placeholder drawable shown while loading. Xlarge and large share
 * one drawable, and a null receiver or a null size gives 0.
 */
fun CarouselStartPageComponentParams?.placeHolderResource(): Int {
    return when (this?.sizeEnum) {
        CarouselSize.xlarge, CarouselSize.large -> R.drawable.large_carousel_component_placeholder
        CarouselSize.medium -> R.drawable.medium_carousel_component_placeholder
        CarouselSize.small -> R.drawable.small_carousel_component_placeholder
        null -> 0
    }
}
class CarouselComponentPresenter(
    private val params: CarouselStartPageComponentParams?,
    private val publicationRepository: PublicationRepository,
    private val presenterScope: CoroutineScope,
) : StartPageComponentPresenter {

    /**
     * Used only by getTitleIds to resolve favorite or user-selected titles.
     */
    private val titleManager = TitleManagerImpl.getInstance()
    /**
     * Assigned synchronously in getComponentTitles during init, before any loading coroutine reads
     * it. It stays empty when no title source is configured.
     */
    private var componentTitleIds: List<Int> = emptyList()
    /**
     * Items whose tap started an open that has not finished yet. Each entry drives the
     * displayLoading flag of matching items until an open callback removes it.
     */
    private val _currentlyOpeningItems = MutableStateFlow<List<CarouselComponentModel.Data.CarouselItem>>(emptyList())
    /**
     * Issues from the latest load. A reload replaces the whole list.
     */
    private val _carouselItemsFlow = MutableStateFlow(emptyList<IssueInfo>())
    /**
     * Loaded titles keyed by id. Used for header text, title names and insert download
     * eligibility.
     */
    private val _carouselTitlesFlow = MutableStateFlow(emptyMap<Int, Title>())
    /**
     * Visible holds the issue awaiting delete confirmation and is the only source of the model's
     * currentlyRemovingItem.
     */
    private val _dialogStateFlow = MutableStateFlow<DialogState>(DialogState.Hidden)

    /**
     * Any emission from the five sources rebuilds the full model. Download statuses are reduced to
     * their status enum and deduplicated, so repository updates that leave every status unchanged
     * do not rebuild it. The flow starts eagerly and shows Loading with the size's placeholder
     * until combine has a value from every source.
     */
    val uiStateFlow: StateFlow<CarouselComponentModel> = combine(
        _carouselItemsFlow,
        publicationRepository.downloadStatusesFlow.map { downloadStatuses ->
            downloadStatuses.mapValues { it.value.downloadStatus }
        }.distinctUntilChanged(),
        _carouselTitlesFlow,
        _dialogStateFlow,
        _currentlyOpeningItems
    ) { issueInfos, downloadStatuses, carouselTitles, dialogState, currentlyOpeningItems ->
        val params = params
        // The local copy lets the compiler smart-cast the nullable property. Without params the
        // component renders Empty instead of Data.
        if (params != null) {
            val currentlyDeletingIssue = if (dialogState is DialogState.Visible) {
                dialogState.issueIdentifier
            } else null
            CarouselComponentModel.Data(
                carouselItems = carouselItems(
                    issueInfos = issueInfos,
                    params = params,
                    carouselTitles = carouselTitles,
                    downloadStatuses = downloadStatuses,
                    currentlyOpeningItems = currentlyOpeningItems
                ),
                // Filters, if any, for this historical component:
                issueFilters = issueFilters(),
                headerToFormat = params.header ?: "",
                headerTextColor = ColorConfiguration(
                    colorString = params.textColorHeader,
                    defaultColorRes = R.color.startPageComponentHeaderTextDefault
                ),
                headerTitlePart = componentHeader(carouselTitles),
                description = params.description,
                descriptionTextColor = ColorConfiguration(
                    colorString = params.textColorDescription,
                    defaultColorRes = R.color.startPageComponentDescriptionTextDefault
                ),
                carouselSize = params.sizeEnum,
                carouselBackground = ColorConfiguration(
                    colorString = params.backgroundColor,
                    defaultColorRes = android.R.color.transparent
                ),
                itemHeader = params.cellHeader,
                itemHeaderTextColor = ColorConfiguration(
                    colorString = params.textColorCellHeader,
                    defaultColorRes = R.color.startPageCarouselIssueHeaderTextDefault
                ),
                itemSubHeader = params.cellSubheader,
                itemSubHeaderTextColor = ColorConfiguration(
                    colorString = params.textColorCellSubheader,
                    defaultColorRes = R.color.startPageCarouselIssueSubheaderTextDefault
                ),
                itemTextColor = params.textColorCell,
                itemBackgroundColor = ColorConfiguration(
                    colorString = params.backgroundColorCell,
                    defaultColorRes = R.color.startPageCarouselIssueBackgroundDefault
                ),
                currentlyRemovingItem = currentlyDeletingIssue
            )
        } else {
            CarouselComponentModel.Empty
        }
    }.stateIn(presenterScope, SharingStarted.Eagerly, CarouselComponentModel.Loading(params.placeHolderResource()))

    /**
     * Taken from the identity hash of this instance, so it is fixed for the presenter's lifetime
     * and does not depend on params.
     */
    val presenterId: Int = System.identityHashCode(this)

    /**
     * Order matters here. getComponentTitles assigns componentTitleIds synchronously, so the
     * coroutine launched by getCarouselItems already sees the ids. uiStateFlow is set up before
     * this block because property initializers run first.
     */
    init {
        registerOnEventBus()
        getComponentTitles()
        getCarouselItems()
    }

    /**
     * Hidden means no delete confirmation is pending. Visible names the downloaded issue the user
     * asked to remove.
     */
    sealed interface DialogState {
        object Hidden : DialogState
        data class Visible(val issueIdentifier: IssueIdentifier) : DialogState
    }

    /**
     * Closes the dialog without deleting, and the next model emission carries a null
     * currentlyRemovingItem.
     */
    fun confirmDeleteDialogDismissed() {
        _dialogStateFlow.update { DialogState.Hidden }
    }

    /**
     * Reads the pending issue from the current model rather than the dialog flow. Because the
     * model is derived from the dialog state, the two agree once combine has emitted. When there
     * is no Data model or no pending issue, it only logs.
     */
    fun deleteItemConfirmed() {
        (uiStateFlow.value as? CarouselComponentModel.Data)?.let { data ->
            val identifierToRemove = data.currentlyRemovingItem
            if (identifierToRemove != null) {
                removeDownloadedPublication(identifierToRemove)
            } else {
                Timber.w("No item awaiting delete confirmation")
            }
        } ?: run {
            Timber.w("Delete confirmed without carousel data")
        }
    }

    /**
     * The tap's effect depends on status. Available starts a repository download, downloaded opens
     * the delete confirmation, and disabled or in-progress items ignore the tap.
     */
    fun downloadItemClicked(carouselItem: CarouselComponentModel.Data.CarouselItem) {
        when (carouselItem.downloadStatus) {
            CarouselComponentModel.Data.CarouselItem.DownloadStatus.DownloadAvailable ->
                publicationRepository.downloadPublication(carouselItem.issueIdentifier)
            CarouselComponentModel.Data.CarouselItem.DownloadStatus.Downloaded ->
                _dialogStateFlow.update { DialogState.Visible(carouselItem.issueIdentifier) }
            CarouselComponentModel.Data.CarouselItem.DownloadStatus.DownloadDisabled,
            CarouselComponentModel.Data.CarouselItem.DownloadStatus.DownloadInProgress -> Unit
        }
    }

    /**
     * Marks the item as opening before the open starts, so the combined model shows its loading
     * indicator at once.
     */
    fun componentItemClicked(carouselItem: CarouselComponentModel.Data.CarouselItem) {
        _currentlyOpeningItems.update { it + carouselItem }
        val mainPublicationIdentifier = carouselItem.mainPublicationIdentifier
        val issueIdentifier = carouselItem.issueIdentifier
        val partId = carouselItem.partId
        // Parts default to 1 when the item is not a part, so a whole issue opens at its first
        // part; a whole issue is its own context.
        IssueDownloadService.forIssue(mainPublicationIdentifier ?: issueIdentifier, issueIdentifier, partId ?: 1)
            .with(object : IssueDownloadService.BasicCallback {
                // Each ending callback removes one matching entry, which clears the item's loading
                // state.
                override fun hideProgressBar() = _currentlyOpeningItems.update { it - carouselItem }

                override fun onAccessDenied() = _currentlyOpeningItems.update { it - carouselItem }

                // Progress and start events change nothing, so loading stays shown until a
                // removing callback runs.
                override fun onDownloadProgress(progress: Long, max: Long) {}

                override fun onDownloadStarted() {}

                override fun onIssueReady(
                    contextIssueIdentifier: IssueIdentifier?,
                    issue: Issue?,
                    position: Int,
                    articleId: Int,
                    pageNr: Int
                ) {
                    Timber.d("Issue ready: %s", issueIdentifier)
                    _currentlyOpeningItems.update { it - carouselItem }
                }
            })
            .open()
    }

    /**
     * Delegates per title id to the component params.
     */
    private fun shouldAddParts(params: CarouselStartPageComponentParams, publication: IssueInfo): Boolean {
        return params.showPartsForTitle(publication.titleId)
    }

    /**
     * Runs on Dispatchers.IO from getCarouselItems. Any exception is logged and yields an empty
     * list, so the carousel shows no issues rather than failing.
     */
    private suspend fun loadHistoricComponentIssues(): List<IssueInfo> {
        // A historic component loads the issues of its first title only
        val historicTitleId: Int = componentTitleIds.firstOrNull() ?: return emptyList()
        return try {
            // Each filter amount becomes a year duration. For example, filters with amounts 1 and
            // 5 give year(1) and year(5).
            val yearDurations = issueFilters().map { Duration.year(it.amount) }
            publicationRepository.loadPublicationsForHistoricComponent(historicTitleId, yearDurations)
        } catch (t: Exception) {
            Timber.e(t, "Loading historic component issues failed")
            emptyList()
        }
    }

    /**
     * Returns an empty list when params or its filters are null. Feeds both the model's filter
     * list and the historic query.
     */
    private fun issueFilters(): List<IssueFilter> {
        return params?.issueFilters ?: emptyList()
    }

    /**
     * Checks registration first, so a repeated call does not register this instance twice.
     * Failures are only logged.
     */
    private fun registerOnEventBus() {
        try {
            if (EventBus.getDefault().isRegistered(this).not()) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Called when the presenter is cleared, so bus events stop triggering reloads.
     */
    override fun onCleared() {
        unregisterOnEventBus()
    }

    fun unregisterOnEventBus() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Runs in presenterScope, so the dialog stays visible until deleteDownloadedPublication
     * returns.
     */
    private fun removeDownloadedPublication(issueIdentifier: IssueIdentifier) {
        Timber.d("Removing downloaded publication %s", issueIdentifier)
        presenterScope.launch {
            publicationRepository.deleteDownloadedPublication(issueIdentifier)
            _dialogStateFlow.update { DialogState.Hidden }
        }
    }

    /**
     * Joins the names of loaded titles in componentTitleIds order. Ids with no title in the map
     * are skipped. For ids [4, 7] named A and B the result is "A, B". The result is empty until
     * titles finish loading.
     */
    private fun componentHeader(componentTitles: Map<Int, Title>): String {
        val componentHeader = StringBuilder()
        // Multiple comma-separated componentTitleIds in componentHeader
        for (titleId in componentTitleIds) {
            val title = componentTitles[titleId]
            if (title != null) {
                componentHeader.append(title.name)
                // Whether a separator follows depends on the id's first position in the list
                // compared with the last index.
                if (componentTitleIds.indexOf(titleId) != componentTitleIds.size - 1) {
                    componentHeader.append(", ")
                }
            }
        }
        return componentHeader.toString()
    }

    /**
     * Flattens each issue into one or more items, keeping issue order. An issue yields its parts
     * when parts are shown for its title and it has some, otherwise one item for the whole issue,
     * followed by its inserts when inserts are shown. An issue with 3 parts and 2 inserts yields 5
     * consecutive items.
     */
    private fun carouselItems(
        issueInfos: List<IssueInfo>,
        params: CarouselStartPageComponentParams,
        carouselTitles: Map<Int, Title>,
        downloadStatuses: Map<IssueIdentifier, IssueManager.DownloadStatus>,
        currentlyOpeningItems: List<CarouselComponentModel.Data.CarouselItem>?
    ): List<CarouselComponentModel.Data.CarouselItem> {
        val carouselItems: MutableList<CarouselComponentModel.Data.CarouselItem> = ArrayList()
        for (issueInfo in issueInfos) {
            // carouselItem here is the Title looked up by the issue's title id. It is null while
            // titles have not loaded, which gives items an empty titleName.
            val carouselItem = carouselTitles[issueInfo.titleId]
            val itemLines = mutableListOf<CarouselComponentModel.Data.CarouselItem>()
            // Main publication
            if (shouldAddParts(params, issueInfo) && !issueInfo.parts.isNullOrEmpty()) {
                itemLines.addAll(
                    issueInfo.parts?.map { issuePart ->
                        toCarouselItem(
                            mainPublication = issueInfo,
                            title = carouselItem,
                            part = issuePart,
                            downloadStatuses = downloadStatuses,
                            displayLoading = currentlyOpeningItems?.any { it.uid == issueInfo.uid && it.partId == issuePart?.getPartId() }
                                ?: false
                        )
                    } ?: emptyList()
                )
            } else {
                // A whole-issue item shows loading when any opening item has its uid, whatever
                // that item's partId.
                itemLines.add(
                    toCarouselItem(
                        mainPublication = issueInfo,
                        title = carouselItem,
                        downloadStatuses = downloadStatuses,
                        displayLoading = currentlyOpeningItems?.any { it.uid == issueInfo.uid }
                            ?: false
                    )
                )
            }
            // Null insert entries are dropped by mapNotNull. Each insert uses its own title for
            // name and download eligibility, and matches opening items by its issueUid.
            issueInfo.let { publication ->
                if (params.showInsertsForTitle(publication.titleId)) {
                    publication.insertIssues?.let { inserts ->
                        itemLines.addAll(
                            inserts.mapNotNull { insert ->
                                val insertTitle = insert?.titleId?.let { carouselTitles[it] }
                                insert?.toCarouselItem(
                                    title = insertTitle,
                                    mainPublication = publication,
                                    downloadStatuses = downloadStatuses,
                                    displayLoading = currentlyOpeningItems?.any { it.uid == insert.issueUid }
                                        ?: false
                                )
                            }
                        )
                    }
                }
            }
            carouselItems.addAll(itemLines)
        }
        return carouselItems
    }

    /**
     * Reloads once if any updated title belongs to this component. The return stops further
     * reloads for other matching ids.
     */
    @Synchronized
    fun onEventMainThread(event: IssueListsUpdatedEvent) {
        for (titleId in event.titleIds) {
            if (componentTitleIds.contains(titleId)) {
                getCarouselItems()
                return
            }
        }
    }

    /**
     * Any title-list change reloads issues using the title ids resolved at construction.
     */
    @Synchronized
    fun onEventMainThread(event: TitleListUpdatedEvent?) {
        getCarouselItems()
    }

    /**
     * Picks a query on the IO dispatcher and publishes the result to _carouselItemsFlow, which
     * rebuilds the model. Historic components come first. Otherwise numberOfDays 0 selects the
     * index-based query and any other value the day-based one.
     */
    private fun getCarouselItems() {
        presenterScope.launch {
            if (params != null) {
                val result = withContext(Dispatchers.IO) {
                    when {
                        isHistoricComponent() -> loadHistoricComponentIssues()

                        params.numberOfDays == 0 -> {
                            // An issueLimit of 0 means the default. A limit of 0 gives maxCount
                            // 30, and a limit of 12 gives 12.
                            val carouselIssuesLimit = if (params.issueLimit != 0) params.issueLimit else 30
                            publicationRepository.issuesForCarousel(
                                titleIds = componentTitleIds,
                                startIndex = params.startIndex,
                                maxCount = carouselIssuesLimit
                            )
                        }

                        else -> publicationRepository.loadCarouselIssuesForDays(
                            titleIds = componentTitleIds,
                            numberOfDays = params.numberOfDays,
                            startDay = params.startDay,
                            countIssuesPerTitle = params.countIssuesPerTitle
                        )
                    }
                }
                // Assigned after withContext returns, back on the scope's dispatcher. A later
                // reload overwrites the list.
                _carouselItemsFlow.value = result
            } else {
                Timber.w("Carousel component has no params")
                _carouselItemsFlow.value = emptyList()
            }
        }
    }

    /**
     * Any non-null filter list, even an empty one, makes the component historic.
     */
    private fun isHistoricComponent(): Boolean {
        return params?.issueFilters != null
    }

    /**
     * Collects and stores used title (IDs).
     */
    private fun getComponentTitles() {
        componentTitleIds = getTitleIds()

        // Titles absent from TitleCache are left out of the map, so the header and the items omit
        // their names.
        presenterScope.launch {
            val titleMap = withContext(Dispatchers.IO) {
                componentTitleIds.mapNotNull { titleId ->
                    TitleCache.getTitle(titleId)?.let { title -> title.id to title }
                }.toMap()
            }
            // Publishing the map re-runs combine, which fills in the header and title names.
            _carouselTitlesFlow.value = titleMap
        }
    }

    /**
     * Resolves title ids by priority: favorites first, then the user's selected title when
     * preferred, then the configured titles, and otherwise an empty list. A preferred-title flag
     * with no selection falls through to the configured titles.
     */
    private fun getTitleIds(): List<Int> {
        val userTitle = titleManager.getUserTitle()
        return when {
            params?.useFavoriteTitles == true -> {
                titleManager.favoriteTitles().favoriteTitleIds
            }

            params?.useUserPreferredTitle == true && userTitle is UserTitleSelection.SelectedTitle -> {
                listOf(userTitle.titleId)
            }

            params?.titles != null -> {
                params.titles
            }

            else -> emptyList()
        }
    }

    /**
     * Without showIssueDownloadButton every item is DownloadDisabled. Otherwise an issue missing
     * from the status map counts as not downloaded, so it shows as available.
     */
    private fun carouselItemDownloadStatus(
        downloadStatuses: Map<IssueIdentifier, IssueManager.DownloadStatus>,
        identifier: IssueIdentifier
    ): CarouselComponentModel.Data.CarouselItem.DownloadStatus =
        if (params?.showIssueDownloadButton == true) {
            when (downloadStatuses[identifier]) {
                null, IssueManager.DownloadStatus.NOT_DOWNLOADED -> DownloadAvailable
                IssueManager.DownloadStatus.DOWNLOADED -> Downloaded
                IssueManager.DownloadStatus.DOWNLOAD_IN_PROGRESS -> DownloadInProgress
            }
        } else {
            DownloadDisabled
        }

    /**
     * An insert gets a download status only when its own title is visible in automatic downloads.
     * A null title, as before titles load, disables it.
     */
    private fun insertIssueDownloadStatus(
        insertIssue: InsertIssue,
        sourceTitle: Title?,
        downloadStatuses: Map<IssueIdentifier, IssueManager.DownloadStatus>
    ): CarouselComponentModel.Data.CarouselItem.DownloadStatus {
        if (sourceTitle?.isVisibleInAutomaticDownloads == true) {
            return carouselItemDownloadStatus(downloadStatuses, insertIssue.issueIdentifier)
        }
        return DownloadDisabled
    }

    /**
     * Creates a [CarouselComponentModel.Data.CarouselItem] for an [InsertIssue], taking the name, the identifier
     * and, when the insert has none, the date from the main publication.
     */
    private fun InsertIssue.toCarouselItem(
        title: Title?,
        mainPublication: IssueInfo,
        downloadStatuses: Map<IssueIdentifier, IssueManager.DownloadStatus>,
        displayLoading: Boolean
    ): CarouselComponentModel.Data.CarouselItem = CarouselComponentModel.Data.CarouselItem(
        uid = issueUid ?: "",
        publicationDate = publicationDate ?: mainPublication.publicationDate,
        mainPublicationIdentifier = mainPublication.identifier,
        thumbnail = thumbnail,
        publicationName = mainPublication.name,
        downloadStatus = insertIssueDownloadStatus(
            insertIssue = this,
            sourceTitle = title,
            downloadStatuses = downloadStatuses
        ),
        titleId = titleId,
        titleName = title?.name ?: "",
        displayLoading = displayLoading
    )

    /**
     * Builds an item for a whole issue or, when part is given, for one of its parts. The part
     * supplies the thumbnail and partId, while uid, date, name and download status come from the
     * main issue.
     */
    private fun toCarouselItem(
        mainPublication: IssueInfo,
        title: Title?,
        part: IssuePart? = null,
        downloadStatuses: Map<IssueIdentifier, IssueManager.DownloadStatus>,
        displayLoading: Boolean
    ): CarouselComponentModel.Data.CarouselItem = CarouselComponentModel.Data.CarouselItem(
        uid = mainPublication.uid ?: "",
        publicationDate = mainPublication.publicationDate,
        thumbnail = if (part != null) part.thumbnail else mainPublication.thumbnail,
        publicationName = mainPublication.name,
        partId = part?.getPartId(),
        downloadStatus = carouselItemDownloadStatus(
            downloadStatuses = downloadStatuses,
            identifier = mainPublication.identifier
        ),
        titleId = mainPublication.titleId,
        titleName = title?.name ?: "",
        displayLoading = displayLoading
    )
}
