package se.synenia.media.reader.titlemanager

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.koin.java.KoinJavaComponent
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager
import se.synenia.media.reader.titlemanager.api.TitleApi
import se.synenia.media.reader.titlemanager.model.UserTitleSelection
import se.synenia.media.reader.titlemanager.storage.TitleStorage
import se.synenia.prenly.domain.model.FavoriteTransferList
import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.model.TransferredFavorites
import se.synenia.prenly.domain.model.net.DataResult
import se.synenia.prenly.domain.response.EmptyResponse
import timber.log.Timber

/**
 * The titles from the server, kept on disk and in [TitleCache], the user's favorite titles and the
 * user's preferred title.
 */
class TitleManagerImpl private constructor(
    private val storage: TitleStorage,
    private val api: TitleApi,
    private val notificationSettingsManager: AppNotificationSettingsManager,
) : TitleManager {

    private val titles = BehaviorSubject.createDefault<List<Title>>(ArrayList(TitleCache.getTitles().values))

    override fun observeTitles(): Observable<List<Title>> = titles.hide()

    override fun loadTitles(): Observable<DataResult<List<Title>>> =
        api.requestTitlesObservable(getUserTitle()).doOnNext { storeTitles(it) }

    /** Fetches the titles for the selection, blocking, and stores them. */
    fun requestTitles(selection: UserTitleSelection): Pair<UserTitleSelection, DataResult<List<Title>>> =
        Pair(selection, api.requestTitlesObservable(selection).blockingFirst().also { storeTitles(it) })

    private fun storeTitles(result: DataResult<List<Title>>) {
        val fetched = result.data ?: return
        try {
            storage.saveTitleList(fetched)
        } catch (e: Exception) {
            Timber.w(e, "Saving the titles failed")
        }
        TitleCache.setTitles(fetched)
        titles.onNext(fetched)
    }

    override fun removeFavorite(titleId: Int): Observable<DataResult<EmptyResponse>> =
        api.removeFavoriteRequest(titleId).doOnNext {
            if (it.indicatesSuccess()) storage.setFavoriteTitles(favoriteTitlesIds() - titleId)
        }

    override fun addFavorite(titleId: Int): Observable<DataResult<EmptyResponse>> =
        api.addFavoriteRequest(titleId).doOnNext {
            if (it.indicatesSuccess()) storage.setFavoriteTitles(favoriteTitlesIds() + titleId)
        }

    override fun favoriteTitlesIds(): Set<Int> = storage.favoriteTitles

    override fun setLocalFavorites(titleIds: List<Int>) {
        storage.setFavoriteTitles(titleIds.toSet())
    }

    override fun favoriteTitles() = TitleManager.FavoriteTitles(favoriteTitlesIds().toList())

    override fun favoriteTitlesStream(): Observable<TitleManager.FavoriteTitles> =
        storage.favoritesStream().map { TitleManager.FavoriteTitles(it.toList()) }

    override fun transferFavorites(): Observable<DataResult<TransferredFavorites>> = api.transferFavoriteTitles()

    override fun getFavoritesTransferList(): Observable<DataResult<FavoriteTransferList>> = api.requestTitleTransferList()

    override fun getUserTitle(): UserTitleSelection = storage.userTitle

    override fun observeUserTitle(): Observable<UserTitleSelection> = storage.observeUserTitle()

    override fun observeUserPreferredTitleOptions(): Observable<List<Title>> =
        titles.map { list -> list.filter { it.isUserPreferredOption } }

    override fun supportsUserSelectedTitle(): Observable<Boolean> = observeUserPreferredTitleOptions().map { it.isNotEmpty() }

    override fun setUserTitle(title: UserTitleSelection?): Completable =
        Completable.fromAction { storage.setUserTitle(title ?: UserTitleSelection.NotSelected()) }

    override fun clearData() {
        storage.setFavoriteTitles(emptySet())
        storage.setUserTitle(UserTitleSelection.NotSelected())
    }

    companion object {
        @Volatile
        private var instance: TitleManagerImpl? = null

        @JvmStatic
        @Synchronized
        fun getInstance(
            storage: TitleStorage,
            api: TitleApi,
            notificationSettingsManager: AppNotificationSettingsManager,
        ): TitleManagerImpl = instance ?: TitleManagerImpl(storage, api, notificationSettingsManager).also { instance = it }

        /** The instance the app's Koin graph made, made now if it has not been yet. */
        @JvmStatic
        fun getInstance(): TitleManagerImpl =
            instance ?: KoinJavaComponent.get<TitleManager>(TitleManager::class.java) as TitleManagerImpl
    }
}
