/*
 * Declares the whole server-facing API: auth and user info, titles and favorites, issues and
 * articles, podcasts, push settings, sharing and purchase validation. Results come in four shapes:
 * Rx Observable or Single, Flow, suspend functions, and plain return values. Every call wraps its
 * outcome in DataResult or ApiEmptyResponse, so callers inspect the result instead of catching
 * errors.
 */
package se.synenia.prenly.domain.model

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow
import org.joda.time.LocalDate
import se.synenia.prenly.domain.advertising.model.TitleInterstitialAd
import se.synenia.prenly.domain.model.archive.ArchiveSearchResult
import se.synenia.prenly.domain.model.net.ApiEmptyResponse
import se.synenia.prenly.domain.model.net.DataResult
import se.synenia.prenly.domain.model.net.jsonrpc.TitlesRequestParams
import se.synenia.prenly.domain.model.startpage.ArticlesComponentData
import se.synenia.prenly.domain.response.EmptyResponse

/**
 * The content server as the app sees it. Observable and Flow results are cold: nothing is sent
 * until they are subscribed to or collected; they run on the IO scheduler. The DataResult and
 * ApiEmptyResponse results block the calling thread. Failures come back as DataResult failures
 * carrying an HttpError, not as stream errors.
 */
interface Repository {
    /**
     * Nullable, so callers must handle a server that reports no Auth module.
     */
    val authModule: Auth?

    fun authenticate(username: String, password: String, isAdmin: Boolean): ApiEmptyResponse
    /**
     * Takes the code from the authorization-code flow; redirectUri may be null.
     */
    fun getTokenByAuthorizationCode(authorizationCode: String, redirectUri: String?): ApiEmptyResponse
    fun userTokenValid(): ApiEmptyResponse
    fun logout(): Observable<DataResult<EmptyResponse>>
    /**
     * The same request is offered twice: this one returns directly, and requestUserInfo suspends
     * for use from coroutines.
     */
    fun blockingRequestUserInfo(): ApiEmptyResponse
    suspend fun requestUserInfo(): ApiEmptyResponse
    fun notifyUserInfoChanged(user: User, autoLoginSuccess: Boolean)
    /**
     * An Observable, so it can emit a new value each time the user info changes, not only once.
     */
    fun observeUserInfo(): Observable<UserWithLoginStatus>
    /**
     * The Flow may emit null as well as a token string.
     */
    fun getUserDataJwt(): Flow<String?>
    fun clearContextTokenData()

    fun requestTitles(params: TitlesRequestParams): Observable<DataResult<List<Title>>>
    /**
     * Takes a nullable title list and returns the groups directly rather than as a stream.
     */
    fun requestTitleGroups(titles: List<Title>?): DataResult<List<TitleGroup>>
    fun addFavorites(titleId: Int): Observable<DataResult<EmptyResponse>>
    fun removeFavorites(titleId: Int): Observable<DataResult<EmptyResponse>>
    fun requestTitleTransferList(): Observable<DataResult<FavoriteTransferList>>
    /**
     * Returns TransferredFavorites, while requestTitleTransferList gives the before and after id
     * lists of FavoriteTransferList.
     */
    fun transferFavorites(): Observable<DataResult<TransferredFavorites>>

    fun checkAccess(issueId: String): Observable<DataResult<EmptyResponse>>
    fun requestLatestIssues(titleId: Int, limit: Int): Observable<DataResult<List<IssueInfo>>>
    fun requestIssues(titleId: Int, issueIds: List<String>): Observable<DataResult<List<IssueInfo>>>
    /**
     * limit and offset page through the results, and totalCount in the result tells how many pages
     * exist. For example, limit 20 with offset 40 asks for the third page of 20.
     */
    fun requestIssueCollection(
        titleIds: List<Int>,
        limit: Int,
        offset: Int,
        fromDate: LocalDate?,
        toDate: LocalDate?
    ): Observable<DataResult<IssueCollectionResult>>
    fun requestCarouselIssues(
        titleIds: List<Int>,
        numberOfDays: Int,
        startDay: Int,
        countIssuesPerTitle: Boolean
    ): Observable<DataResult<List<IssueInfo>>>
    /**
     * Each duration is a span back in time, e.g. Duration.year(1) as "P1Y"; several spans can be
     * asked for in one call.
     */
    fun requestHistoricalIssues(titleId: Int, durations: List<Duration>, limit: Int): Observable<DataResult<List<IssueInfo>>>
    fun requestIssueMetadata(issueIdentifier: IssueIdentifier): Observable<DataResult<IssueMetaData>>
    /**
     * Uses the same limit and offset paging as requestIssueCollection, with optional date bounds.
     */
    fun searchArchiveItems(
        titleIds: List<Int>,
        queryText: String,
        limit: Int,
        offset: Int,
        fromDate: LocalDate?,
        toDate: LocalDate?
    ): Observable<DataResult<ArchiveSearchResult>>
    /**
     * Returns the whole Issue inside a DataResult, together with the background flag passed in.
     */
    fun requestIssue(issueIdentifier: IssueIdentifier, background: Boolean): DataResult<Issue>
    /**
     * Takes a collection of ids, so several articles come back in one list from one call.
     */
    fun requestArticleWithDocument(issueId: String, articleIds: Collection<Int>, background: Boolean): DataResult<List<Article>>
    fun requestTemplateInfo(
        identifier: IssueIdentifier,
        templateNames: List<String>,
        background: Boolean
    ): Observable<DataResult<List<TemplateInfo>>>
    fun requestBundleToken(identifier: IssueIdentifier, prevBundleToken: String?, background: Boolean): DataResult<BundleResponse>
    fun requestInterstitialAds(titleId: Int): Observable<DataResult<TitleInterstitialAd>>
    fun getStartPageComponentArticles(componentId: Int): Observable<DataResult<ArticlesComponentData>>
    fun getArticleAudio(issueId: String, articleId: Int): Observable<DataResult<ArticleAudio>>

    /**
     * The podcast calls return Flows and take channel and episode slugs, the same slugs that
     * Destination.PodcastChannel and PodcastChannelEpisode carry.
     */
    fun getPodcasts(): Flow<DataResult<List<Podcast>>>
    fun getPodcast(podcastSlug: String): Flow<DataResult<Podcast>>
    fun getPodcastEpisodes(podcastSlug: String, limit: Int, offset: Int): Flow<DataResult<List<PodcastEpisode>>>
    fun getPodcastEpisode(podcastSlug: String, episodeSlug: String): Flow<DataResult<PodcastEpisode>>
    /**
     * Gives a playable URL for an episode whose audioUrl is null.
     */
    fun getPodcastEpisodeAudio(podcastSlug: String, episodeSlug: String): Flow<DataResult<PodcastEpisodeAudio>>
    fun getStartPagePodcastEpisodes(componentId: Int): Flow<DataResult<List<PodcastStartPageEpisode>>>

    /**
     * Suspends and returns a map from string keys to CustomContent for the given locale.
     */
    suspend fun requestCustomStringsForLocale(locale: String): DataResult<Map<String, CustomContent>>
    /**
     * Returns a Single, so each subscription yields exactly one result; the setter also returns a
     * PushRegistrationSettings.
     */
    fun getPushNotificationSettings(): Single<DataResult<PushRegistrationSettings>>
    fun setPushNotificationSettings(settings: PushRegistrationSettings): Single<DataResult<PushRegistrationSettings>>
    fun requestSupportCode(deviceInfo: Map<String, String>): DataResult<String>
    fun shareArticle(issueId: String, articleId: Int): DataResult<String>
    fun shareSpread(spreadId: Int): DataResult<String>
    /**
     * Takes either variant of PurchaseValidationParams, so one call serves both products and
     * subscriptions.
     */
    fun validatePurchase(purchase: PurchaseValidationParams): ApiEmptyResponse

    /**
     * Both methods hand a Runnable to the implementation; only their names tell an immediate
     * request apart from a normal one.
     */
    fun postRequest(request: Runnable)
    fun postImmediateRequest(request: Runnable)
}
