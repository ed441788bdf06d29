/*
 * Drives the titles overview screen by mapping each view action to loading, retrying, favorite
 * toggling or navigation. loadData combines configuration, favorites and titles into enabled
 * titles tagged with favorite flags. updateState turns that into Orbit state holding rows, an
 * error and top bar colors, while navigation leaves as a side effect. Favorite toggles and retries
 * only call the title manager, and results reach the screen through the running combined
 * subscription.
 */
package se.synenia.media.reader.screens.titlesoverview

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import autodispose2.autoDispose
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import kotlinx.coroutines.CoroutineScope
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.viewmodel.container
import se.synenia.media.reader.event.net.autoDetermineNoInternetCause
import se.synenia.media.reader.mvi.MviViewModel
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.ui.themeTopBarColorConfiguration
import se.synenia.media.reader.ui.topBarTextColorConfiguration
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory
import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.model.TitleOverviewConfiguration
import se.synenia.repository.configuration.ConfigurationRepository

class TitlesOverviewViewModel constructor(
    application: Application,
    val titleManager: TitleManager = TitleManagerImpl.getInstance(),
    val configurationRepository: ConfigurationRepository = ConfigurationRepositoryFactory.repo,
) : MviViewModel<
        TitleOverviewState,
        TitleOverviewSideEffect,
        TitlesOverviewViewAction>(
    application
) {

    override val logTag = "TitlesOverviewViewModel"

    /**
     * The initial state has no titles and stays that way until all three combined streams have
     * emitted.
     */
    override val container: Container<TitleOverviewState, TitleOverviewSideEffect> =
        container(TitleOverviewState(emptyList()))

    /**
     * Holds the combined subscription so that a repeated ViewLoaded disposes the previous one
     * instead of stacking duplicates.
     */
    private var titlesDisposable: Disposable? = null

    override fun onAction(action: TitlesOverviewViewAction) {
        when (action) {
            // TitleClickedLoaded and LaunchTitlePageRequest both end in the same navigation side
            // effect.
            TitlesOverviewViewAction.ViewLoaded -> loadData()
            is TitlesOverviewViewAction.TitleClickedLoaded -> openTitlePage(action.titleId)
            is TitlesOverviewViewAction.Retry -> reloadTitles()
            is TitlesOverviewViewAction.IconClick -> iconClick(action.itemId, action.token)
            is TitlesOverviewViewAction.LaunchTitlePageRequest -> openTitlePage(action.titleId)
        }
    }

    /**
     * Only a TitleWithFavorite token is acted on, and any other token, including null, is ignored.
     * The token holds the flag as rendered, so a favorite title is removed and a non-favorite one
     * added. Errors go to RxJava's global error handler.
     */
    private fun iconClick(itemId: Long, token: Any?) {
        when (token) {
            is TitleWithFavorite -> {
                if (token.isFavorite) {
                    titleManager.removeFavorite(token.title.id)
                        .autoDispose(this).subscribe({}, Functions.ERROR_CONSUMER)
                } else {
                    titleManager.addFavorite(token.title.id)
                        .autoDispose(this).subscribe({}, Functions.ERROR_CONSUMER)
                }
            }
        }
    }

    private fun loadData() {
        titlesDisposable?.dispose()
        // combineLatest waits until every source has emitted once, then recomputes whenever any of
        // them emits. For example, a new favorites emission rebuilds the whole list with the
        // latest titles and configuration.
        titlesDisposable = Observable.combineLatest(
            configurationRepository.configurationStream,
            titleManager.favoriteTitlesStream(),
            titleManager.observeTitles(),
            { titlesOverViewConfiguration, favorites, titles ->
                val titleOverviewConfiguration = titlesOverViewConfiguration
                // Titles not enabled in title pages are dropped before their favorites are looked
                // up. The configuration is paired in so that the subscriber can hand both to
                // updateState.
                titles
                    .filter { title -> title.isEnabledInTitlePages }
                    .map { title ->
                        TitleWithFavorite(
                            title,
                            favorites.isFavorite(title.id)
                        )
                    } to titleOverviewConfiguration
            })
            .autoDispose(this).subscribe(
                { (titles, titlesOverViewConfiguration) ->
                    updateState(titles.toList(), titlesOverViewConfiguration)
                }, Functions.ERROR_CONSUMER
            )
    }

    private fun updateState(
        titles: List<TitleWithFavorite>,
        titlesOverviewConfiguration: TitleOverviewConfiguration
    ) = intent {
        reduce {
            // An empty list, such as one with zero enabled titles, sets error from
            // autoDetermineNoInternetCause; any non-empty list clears it to null.
            val noInternetCause = if (titles.isEmpty()) {
                autoDetermineNoInternetCause()
            } else null
            state.copy(
                titles = titles.map { (title: Title, isFavorite: Boolean) ->
                    OverviewTitle(
                        title.id,
                        title.name!!,
                        title.thumbnail,
                        if (titlesOverviewConfiguration.favouriteTitlesEnabled) {
                            // Each row gets a fresh TitleWithFavorite, the token iconClick matches
                            // on. When favorites are disabled, rows get NoFavorite instead.
                            Favorite.FavoriteData(
                                isFavorite,
                                TitleWithFavorite(title, isFavorite)
                            )
                        } else Favorite.NoFavorite
                    )
                },
                error = noInternetCause,
                topBarBackgroundColor = titlesOverviewConfiguration.topBarColors.topBarBackgroundColor.themeTopBarColorConfiguration(),
                topBarTextColor = titlesOverviewConfiguration.topBarColors.topBarTextColor.topBarTextColorConfiguration()
            )
        }
    }

    private fun openTitlePage(titleId: Int) = intent {
        postSideEffect(TitleOverviewSideEffect.OpenTitlePageEffect(titleId))
    }

    /**
     * Does not resubscribe, so new titles appear only if observeTitles emits them into the
     * subscription started by loadData.
     */
    private fun reloadTitles() {
        titleManager.loadTitles().autoDispose(this).subscribe({}, Functions.ERROR_CONSUMER)
    }

    data class TitleWithFavorite(val title: Title, val isFavorite: Boolean)

    class TitlesOverviewViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and passes only the application, so the default title manager and
            // configuration repository are used.
            return TitlesOverviewViewModel(application) as T
        }
    }
}
