/*
 * Builds the home screen state by combining the home page configuration with three title streams
 * into a HomePageModel, and exposes it as a StateFlow. Each model that carries loaded start page
 * data starts issue list fetches for the titles its layout needs. A collector started at
 * construction watches the same StateFlow and hands each newly seen start page checksum to
 * HomePageManager. The file-level functions map a HomePageConfiguration to content or to an error
 * state, choosing the error image and texts from the failure's cause.
 */
package se.synenia.media.reader.screens.startpage

import android.app.Application
import androidx.lifecycle.viewModelScope
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import org.koin.android.annotation.KoinViewModel
import se.synenia.media.reader.activity.calculateStartPageWithTitlesChecksum
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.job.FetchIssueListsJob
import se.synenia.media.reader.screens.startpage.model.HomePageModel
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.model.UserTitleSelection
import se.synenia.media.reader.utils.AutoDisposeViewModel
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory
import se.synenia.media.reader.utils.StartPageLayoutUtil
import se.synenia.prenly.domain.configuration.model.HomePageConfiguration
import se.synenia.prenly.domain.model.startpage.StartPageComponentData
import java.io.IOException
import timber.log.Timber
import se.synenia.media.reader.R
import se.synenia.media.reader.base.R as TC
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.ui.topBarTextColorConfiguration
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.StartPageData
import se.synenia.prenly.domain.model.startpage.StartPageTopBar

/**
 * The TitleManager streams are read only while building the combined observable, so titleManager
 * is a plain constructor parameter rather than a field.
 */
@KoinViewModel
class HomePageViewModel (
    application: Application,
    titleManager: TitleManager,
    private val homePageManager: HomePageManager
) : AutoDisposeViewModel(application) {

    /**
     * The repository comes from a shared factory rather than from the constructor, so every
     * instance reads the same configuration source.
     */
    private val configurationRepository = ConfigurationRepositoryFactory.repo

    /**
     * combineLatest emits nothing until each of the four sources has emitted at least once, and
     * from then on it emits on any change. Until that first emission, state keeps its Loading
     * initial value. The user titles list is received but not passed on to the mapping. The
     * doOnNext side effect runs on the main thread, after observeOn.
     */
    private val homePageStateObservable: Observable<HomePageModel> =
        Observable.combineLatest(
            configurationRepository.homePageConfiguration,
            titleManager.observeTitles(),
            titleManager.favoriteTitlesStream(),
            titleManager.observeUserTitle()
        ) { config, userTitles, favouriteTitles, userPreferredTitle ->
            configToUiModel(config, favouriteTitles, userPreferredTitle)
        }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { model ->
                (model.startPageContent as? HomePageModel.StartPageContent.Content)
                    ?.startPageData.let { ensureIssuesForComponentsAreFetched(it) }
            }

    /**
     * WhileSubscribed keeps the Rx chain subscribed only while the flow has collectors. The
     * collector launched from init holds one for the whole viewModelScope, so the chain stays
     * active as long as the view model lives.
     */
    val state: StateFlow<HomePageModel> = homePageStateObservable.asFlow().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = HomePageModel(HomePageModel.StartPageContent.Loading)
    )

    /**
     * This block must stay below the declaration of state, because property initializers and init
     * blocks run in source order, and onChecksumChange reads state.
     */
    init {
        onChecksumChange(viewModelScope)
    }

    /**
     * startPageWithTitlesChecksum is derived from both the home tab checksum and the favourite
     * title ids. It therefore changes when either of them changes.
     */
    private fun configToUiModel(
        homePageConfiguration: HomePageConfiguration,
        favouriteTitles: TitleManager.FavoriteTitles,
        userPreferredTitle: UserTitleSelection?
    ): HomePageModel = HomePageModel(
            startPageContent = homePageConfiguration.toStartPageData(),
            startPageChecksum = homePageConfiguration.homeTabChecksum,
            startPageWithTitlesChecksum = calculateStartPageWithTitlesChecksum(
                homePageConfiguration.homeTabChecksum,
                favouriteTitles.favoriteTitleIds
            ),
            userPreferredTitle = userPreferredTitle
        )

    /**
     * A null argument reaches this method for Loading and Error models, because the caller uses a
     * plain let. Nothing is fetched in that case.
     */
    private fun ensureIssuesForComponentsAreFetched(startPageData: HomePageModel.StartPageData?) {
        startPageData?.let {
            fetchStartPageIssues(StartPageLayoutUtil.getStartPageTitlesAndLimit(it.layout))
        }
    }

    /**
     * One FetchIssueListsJob is posted per component, so a layout with three components queues
     * three jobs on every emitted content model.
     */
    private fun fetchStartPageIssues(startPageData: List<StartPageComponentData>) {
        startPageData.forEach {
            val titles = it.titles
            val limit = it.limit
            val issueIds = it.issueIds
            ApiRequestHandler.postRequest(object : FetchIssueListsJob(titles, limit, issueIds, true) {
                override fun onDone(
                    fetchedTitles: List<Int>?,
                    unchangedTitles: List<Int>?,
                    errors: Map<List<Int>, Throwable>
                ) {
                    // The errors map is keyed by the list of title ids whose fetch failed. Each
                    // entry is logged, and nothing is retried here.
                    for (exception in errors.entries) {
                        Timber.e(exception.value, "Fetching the issue lists of titles %s failed", exception.key)
                        // I/O failures get an extra warning on top of the error log already
                        // written for the entry.
                        if(exception.value is IOException) {
                            Timber.w("The issue lists could not be fetched: I/O error")
                        }
                    }
                }
            })
        }
    }

    // Deletes old pages each time a loaded start page reports a new checksum.
    private fun onChecksumChange(scope: CoroutineScope): Job {
        return scope.launch {
            // Only models with loaded start page data pass the filter, so Loading and Error states
            // never trigger deletion. distinctUntilChanged compares with the previous value only:
            // checksums A, A, B, A cause three calls, for A, B and A.
            state
                .filter { (it.startPageContent as? HomePageModel.StartPageContent.Content)?.startPageData != null }
                .mapNotNull { it.startPageChecksum }
                .distinctUntilChanged()
                .collect { homePageManager.deleteOldPages(it) }
        }
    }

    override fun onCleared() {
        super.onCleared()
    }
}

/**
 * A null cause is treated the same as NO_INTERNET.
 */
private fun errorImage(cause: NoInternetCause?): Int {
    return when (cause) {
        NoInternetCause.NO_INTERNET,
        null,
            -> R.drawable.no_internet_connection

        NoInternetCause.UNREACHABLE_SERVER -> R.drawable.connect_problem
    }
}

/**
 * The receiver may be null. It is passed as colorString together with the start page top bar
 * default color resource.
 */
fun String?.homeTopBarColorConfiguration(): ColorConfiguration =
    ColorConfiguration(
        colorString = this,
        defaultColorRes = R.color.startPageTopBarBackgroundDefault,
    )

private fun infoText(cause: NoInternetCause?): Int {
    return when (cause) {
        NoInternetCause.NO_INTERNET,
        null,
            -> TC.string.connection_error_no_internet

        NoInternetCause.UNREACHABLE_SERVER -> TC.string.connection_error_server_unavailable
    }
}

private fun retryInstructionsText(cause: NoInternetCause?): Int {
    return when (cause) {
        NoInternetCause.NO_INTERNET,
        null,
            -> TC.string.connection_error_instructions_retry

        NoInternetCause.UNREACHABLE_SERVER -> TC.string.connection_error_server_unavailable_instructions
    }
}

/**
 * Only ServerUnreachableError maps to UNREACHABLE_SERVER, and every other throwable maps to
 * NO_INTERNET.
 */
private fun Throwable.toNoInternetCause(): NoInternetCause =
    when (this) {
        is HttpError.ServerUnreachableError -> NoInternetCause.UNREACHABLE_SERVER
        else -> NoInternetCause.NO_INTERNET
    }

/**
 * isError is followed by error!!, so an error flag without an error value throws here.
 */
internal fun HomePageConfiguration.toStartPageData(): HomePageModel.StartPageContent {
    if (isError) {
        val cause = error!!.toNoInternetCause()
        // After a forced fetch, an error always wins, even when a start page is available.
        if (wasForcedFetch) {
            return HomePageModel.StartPageContent.Error(
                errorImageResource = errorImage(cause),
                infoText = infoText(cause),
                retryInstructionsText = retryInstructionsText(cause),
            )
        }
        // When a fetch that was not forced fails, a start page that is still present is shown
        // instead of the error. For example, isError with wasForcedFetch false and a non-null
        // startPage gives Content.
        startPage?.let {
            return HomePageModel.StartPageContent.Content(it.toUIModel())
        }

        return HomePageModel.StartPageContent.Error(
            errorImageResource = errorImage(cause),
            infoText = infoText(cause),
            retryInstructionsText = retryInstructionsText(cause),
        )
    }

    startPage?.let {
        return HomePageModel.StartPageContent.Content(it.toUIModel())
    }

    // With no error and no start page, the result is Content without data.
    // ensureIssuesForComponentsAreFetched and the checksum collector both skip that case.
    return HomePageModel.StartPageContent.Content()
}

private fun StartPageData.toUIModel(): HomePageModel.StartPageData =
    HomePageModel.StartPageData(
        backgroundColor =
            ColorConfiguration(
                colorString = backgroundColor,
                defaultColorRes = R.color.startPageBackgroundDefault,
            ),
        backgroundImage = backgroundImage,
        topBar = topBar.toUiModel(),
        layout = layout,
    )

/**
 * A missing top bar maps to null rather than to a default bar.
 */
private fun StartPageTopBar?.toUiModel(): HomePageModel.StartPageData.StartPageTopBar? {
    if (this == null) return null
    return HomePageModel.StartPageData.StartPageTopBar(
        backgroundColor = backgroundColor.homeTopBarColorConfiguration(),
        image = image,
        textColor = textColor.topBarTextColorConfiguration(),
        hidden = hidden,
        userPreferredTitleIcon = userPreferredTitleIcon.toUIModel(),
    )
}

/**
 * The when has exactly two branches, covering both icon values, which it maps one to one.
 */
private fun StartPageTopBar.UserPreferredTitleIcon.toUIModel(): HomePageModel.StartPageData.StartPageTopBar.UserPreferredTitleIcon =
    when (this) {
        StartPageTopBar.UserPreferredTitleIcon.Random -> HomePageModel.StartPageData.StartPageTopBar.UserPreferredTitleIcon.Random
        StartPageTopBar.UserPreferredTitleIcon.Newspaper -> HomePageModel.StartPageData.StartPageTopBar.UserPreferredTitleIcon.Newspaper
    }
