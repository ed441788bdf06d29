/*
 * Declares the contract for titles, favorites and a user-selected title. Most operations hand back
 * RxJava Observables wrapping DataResult, so callers subscribe to get success or failure.
 * Favorites are exposed three ways: a synchronous id set, a FavoriteTitles snapshot, and a stream
 * of snapshots.
 */
package se.synenia.media.reader.titlemanager

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import se.synenia.media.reader.titlemanager.model.UserTitleSelection
import se.synenia.prenly.domain.model.FavoriteTransferList
import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.model.TransferredFavorites
import se.synenia.prenly.domain.model.net.DataResult
import se.synenia.prenly.domain.response.EmptyResponse

interface TitleManager {
    fun observeTitles(): Observable<List<Title>>

    fun loadTitles(): Observable<DataResult<List<Title>>>

    fun removeFavorite(titleId: Int): Observable<DataResult<EmptyResponse>>

    fun addFavorite(titleId: Int): Observable<DataResult<EmptyResponse>>

    /**
     * Returns immediately without subscribing, unlike favoriteTitlesStream, which emits over time.
     */
    fun favoriteTitlesIds(): Set<Int>

    fun setLocalFavorites(titleIds: List<Int>)

    fun favoriteTitles(): FavoriteTitles

    fun favoriteTitlesStream(): Observable<FavoriteTitles>

    fun transferFavorites(): Observable<DataResult<TransferredFavorites>>

    fun getFavoritesTransferList(): Observable<DataResult<FavoriteTransferList>>

    // USER SELECTED TITLE
    fun getUserTitle(): UserTitleSelection

    fun observeUserTitle(): Observable<UserTitleSelection>

    fun observeUserPreferredTitleOptions(): Observable<List<Title>>

    /**
     * Allow the consumer to peek if SupportsUserSelectedTitle
     */
    fun supportsUserSelectedTitle(): Observable<Boolean>

    /**
     * Accepts null; the Completable reports only success or failure, with no value.
     */
    fun setUserTitle(title: UserTitleSelection?): Completable

    fun clearData()

    data class FavoriteTitles(
        val favoriteTitleIds: List<Int> = emptyList()
    ) {
        // Linear scan of the list; duplicate ids do not change the result, and the default empty
        // list makes every id non-favorite.
        fun isFavorite(titleId: Int): Boolean {
            return favoriteTitleIds.contains(titleId)
        }
    }
}
