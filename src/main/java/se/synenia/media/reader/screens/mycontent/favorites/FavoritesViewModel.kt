/*
 * Drives the favorites screen through an Orbit container: onAction routes each view action to
 * loading, retrying, toggling a favorite or opening a title page. loadData combines three Rx
 * streams into the list of enabled favorite titles, and updateTitles maps that list into
 * OverviewTitle state. Each favorite icon carries a TitleWithFavorite token, and iconClick reads
 * it to decide between adding and removing. Subscriptions are bound to this view model through
 * autoDispose.
 */
package se.synenia.media.reader.screens.mycontent.favorites

import android.app.Application
import autodispose2.autoDispose
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import org.koin.android.annotation.KoinViewModel
import org.orbitmvi.orbit.viewmodel.container
import se.synenia.media.reader.mvi.MviViewModel
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory
import se.synenia.prenly.domain.model.Title
import se.synenia.repository.configuration.ConfigurationRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.disposables.Disposable

@KoinViewModel
class FavoritesViewModel (
    application: Application,
    val titleManager: TitleManager = TitleManagerImpl.getInstance(),
    val configurationRepository: ConfigurationRepository = ConfigurationRepositoryFactory.repo,
) : MviViewModel<FavoritesState, FavoritesSideEffect, FavoritesViewAction>(application) {

    override val container = container<FavoritesState, FavoritesSideEffect>(
        initialState = FavoritesState(emptyList())
    )

    /**
     * Holds the current combined subscription, so a repeated ViewLoaded replaces it instead of
     * adding a second one.
     */
    private var favoritesDisposable: Disposable? = null

    /**
     * Passed through the UI as the opaque token of a favorite icon, and records the favorite flag
     * the item had when it was rendered.
     */
    data class TitleWithFavorite(
        val title: Title,
        val isFavorite: Boolean
    )

    override fun onAction(action: FavoritesViewAction) {
        when (action) {
            // Term explanation
            // Intent = do something, reduce = update the state, postSideEffect = trigger a one time action like navigate
            FavoritesViewAction.ViewLoaded -> loadData()
            is FavoritesViewAction.TitleClickedLoaded -> openTitlePage(action.titleId)
            is FavoritesViewAction.Retry -> reloadTitles()
            is FavoritesViewAction.LaunchTitlePageRequest -> openTitlePage(action.titleId)
            is FavoritesViewAction.IconClick -> iconClick(action.itemId, action.token)
        }
    }

    private fun iconClick(itemId: Long, token: Any?) {
        // Tokens of any other type, including null, are ignored. A true flag in the token removes
        // the favorite and a false flag adds it.
        if (token is TitleWithFavorite) {
            if (token.isFavorite) {
                // Success does nothing here, so the list changes only if the favorites stream
                // emits again. Errors go to RxJava's default error consumer.
                titleManager.removeFavorite(token.title.id).autoDispose(this).subscribe({}, Functions.ERROR_CONSUMER)
            } else {
                titleManager.addFavorite(token.title.id).autoDispose(this).subscribe({}, Functions.ERROR_CONSUMER)
            }
        }
    }

    private fun loadData() {
        // Combines favorites support, the favorite set and all titles into the favorite titles list
        val favoritesIntent = Observable.combineLatest(
            configurationRepository.supportsFavoritesStream,
            titleManager.favoriteTitlesStream(),
            titleManager.observeTitles(),
        ) { supportsFavorites: Boolean, favorites: TitleManager.FavoriteTitles, titles: List<Title> ->
            val titleWithFavorites = titles
                .filter {
                    // The filter keeps only favorites, so every mapped item has isFavorite true.
                    // For example, titles A (enabled, favorite), B (enabled, not favorite) and C
                    // (disabled, favorite) yield only A.
                    it.isEnabledInTitlePages && favorites.isFavorite(it.id)
                }
                .map { title ->
                    TitleWithFavorite(
                        title = title,
                        isFavorite = favorites.isFavorite(title.id)
                    )
                }
            // combineLatest emits only after all three sources have emitted once, and then again
            // on every later emission from any of them.
            Pair(titleWithFavorites, supportsFavorites)
        }
        // The old subscription is disposed before resubscribing, so two combined streams never
        // push state at the same time.
        favoritesDisposable?.dispose()
        favoritesDisposable = favoritesIntent.autoDispose(this).subscribe(
            { (titles, favoritesSupported) ->
                updateTitles(titles.toList(), favoritesSupported)
            }, Functions.ERROR_CONSUMER
        )
    }

    private fun reloadTitles() {
        // Retry only starts a reload. New titles reach the state through observeTitles in the
        // combined subscription, which exists only if loadData has already run.
        titleManager.loadTitles().autoDispose(this).subscribe({}, Functions.ERROR_CONSUMER)
    }

    private fun openTitlePage(titleId: Int) = intent {
        postSideEffect(FavoritesSideEffect.OpenTitlePageEffect(titleId))
    }

    private fun updateTitles(titles: List<TitleWithFavorite>, supportsFavorites: Boolean) = intent {
        reduce {
            state.copy(titles = titles.map { (title, isFavorite) ->
                OverviewTitle(
                    titleId = title.id,
                    displayName = title.name!!,
                    thumbnail = title.thumbnail,
                    favorite = when {
                        // When favorites are unsupported, each item gets NoFavorite and has no
                        // icon token. Otherwise the token mirrors the current flag for the next
                        // iconClick.
                        supportsFavorites -> Favorite.FavoriteData(
                            isFavorite = isFavorite,
                            token = TitleWithFavorite(title, isFavorite)
                        )
                        else -> Favorite.NoFavorite
                    }
                )
            })

        }
    }

    override val logTag: String
        get() = "TitlesOverviewViewModel"
}
