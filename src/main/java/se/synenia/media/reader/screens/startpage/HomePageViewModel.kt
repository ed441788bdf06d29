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
import unnamed.Logger2

@KoinViewModel
class HomePageViewModel (
    application: Application,
    titleManager: TitleManager,
    private val homePageManager: HomePageManager
) : AutoDisposeViewModel(application) {

    private val configurationRepository = ConfigurationRepositoryFactory.repo

    /**
     * combineLatest emits nothing until each of the four sources has emitted at least once, and
     * then it emits again whenever any one of them changes. userTitles is not used in the mapping,
     * but a change to it still rebuilds the model.
     */
    private val homePageStateObservable: Observable<HomePageModel> =
        Observable.combineLatest(
            configurationRepository.configuration,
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
     * Sharing starts while collectors exist, including the collector in onChecksumChange, so the
     * combined stream stays subscribed for the ViewModel's lifetime. Until the first emission,
     * collectors see Loading.
     */
    val state: StateFlow<HomePageModel> = homePageStateObservable.asFlow().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = HomePageModel(HomePageModel.StartPageContent.Loading)
    )

    init {
        onChecksumChange(viewModelScope)
    }

    /**
     * startPageChecksum combines the home tab checksum with the favourite title ids, so a change
     * in favourites alone still produces a new checksum.
     */
    private fun configToUiModel(
        homePageConfiguration: HomePageConfiguration,
        favouriteTitles: TitleManager.FavoriteTitles,
        userPreferredTitle: UserTitleSelection?
    ): HomePageModel = HomePageModel(
            startPageContent = homePageConfiguration.toStartPageData(),
            homePageChecksum = homePageConfiguration.homeTabChecksum,
            startPageChecksum = calculateStartPageWithTitlesChecksum(
                homePageConfiguration.homeTabChecksum,
                favouriteTitles.favoriteTitleIds
            ),
            userPreferredTitleSelection = userPreferredTitle
        )

    /**
     * A null value, meaning no loaded content, posts no jobs.
     */
    private fun ensureIssuesForComponentsAreFetched(startPageData: HomePageModel.StartPageData?) {
        startPageData?.let {
            fetchStartPageIssues(StartPageLayoutUtil.getStartPageTitlesAndLimit(it.layout))
        }
    }

    private fun fetchStartPageIssues(startPageData: List<StartPageComponentData>) {
        startPageData.forEach {
            val titles = it.titles
            val limit = it.limit
            val issueIds = it.issueIds
            // Posts one FetchIssueListsJob per component each time the model is rebuilt, so any
            // change in config or titles posts jobs again.
            ApiRequestHandler.postRequest(object : FetchIssueListsJob(titles, limit, issueIds, true) {
                override fun onDone(
                    fetchedTitles: List<Int>?,
                    unchangedTitles: List<Int>?,
                    errors: Map<List<Int>, Throwable>
                ) {
                    // Failures are only logged, once per failing title list, with an extra IO log
                    // for IOException. No error reaches the UI state.
                    for (exception in errors.entries) {
                        Logger2.logError(exception.key)
                        if(exception.value is IOException) {
                            Logger2.logIoError()
                        }
                    }
                }
            })
        }
    }

    // Deletes old pages each time a loaded start page reports a new checksum.
    private fun onChecksumChange(scope: CoroutineScope): Job {
        // Runs in viewModelScope, so collection stops when the ViewModel is cleared. Because
        // StateFlow already drops equal consecutive values, distinctUntilChanged here only skips
        // repeated checksums that arrive with otherwise different models.
        return scope.launch {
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
