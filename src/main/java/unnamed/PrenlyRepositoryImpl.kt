/*
 * Implements Repository on top of a REST client that it reads from configStore. Each method wraps
 * one API call and turns its response into domain models inside a DataResult or an
 * ApiEmptyResponse. Reactive methods pass the API Observable through a RequestTransformer, via
 * runRequestSingle or runAuthRequest. They subscribe it on the io scheduler and may expose it as a
 * Single or a Flow. Blocking methods either wait for the first emission of such a stream or hand a
 * RequestSpec to runRequest, which maps errors and can log the user out locally. Some responses
 * are also written to storage or announced, and the companion keeps a lazily built shared instance
 * plus the two executors behind postRequest and postImmediateRequest.
 */
package unnamed

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.joda.time.LocalDate
import se.synenia.prenly.domain.model.Article
import se.synenia.prenly.domain.model.Auth
import se.synenia.prenly.domain.model.BundleResponse
import se.synenia.prenly.domain.model.Duration
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.ProductPurchaseValidationParams
import se.synenia.prenly.domain.model.PurchaseValidationParams
import se.synenia.prenly.domain.model.PushRegistrationSettings
import se.synenia.prenly.domain.model.Repository
import se.synenia.prenly.domain.model.SubscriptionPurchaseValidationParams
import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.model.TitleGroup
import se.synenia.prenly.domain.model.User
import se.synenia.prenly.domain.model.UserWithLoginStatus
import se.synenia.prenly.domain.model.net.ApiEmptyResponse
import se.synenia.prenly.domain.model.net.DataResult
import se.synenia.prenly.domain.model.net.jsonrpc.TitlesRequestParams
import se.synenia.prenly.domain.response.EmptyResponse
import se.synenia.prenly.domain.serialization.defaultJson
import se.synenia.prenlyapi.api.PrenlyRestApiImpl
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList
import se.synenia.repository.AnalyticsProvider
import se.synenia.repository.ApiFactory
import se.synenia.repository.CacheProvider
import se.synenia.repository.EventBusProvider
import se.synenia.repository.StorageUtilsProvider
import se.synenia.repository.UserManagerProvider
import se.synenia.storage.model.appconfig.AppConfigurationStorage
import timber.log.Timber
import java.util.concurrent.Executors
import se.synenia.prenlyapi.api.model.request.Duration as ApiDuration

/**
 * The eight providers are public vals, so runRequest in the companion can reach sessionManager and
 * purchaseListener through the repository it is given. The names do not match the provider types:
 * sessionManager is the UserManagerProvider that logoutLocally is called on, purchaseListener is
 * the AnalyticsProvider told about failed purchase validations, and configStore is the ApiFactory
 * the REST client comes from.
 */
class PrenlyRepositoryImpl(
    val issueInfoCacheProvider: IssueCacheProvider,
    val userStore: StorageUtilsProvider,
    val purchaseListener: AnalyticsProvider,
    val configStore: ApiFactory,
    val sessionManager: UserManagerProvider,
    val eventTracker: EventBusProvider,
    val cacheProvider: CacheProvider,
    val titleStorage: TitleStorage
) : Repository {

    /**
     * A PublishSubject has no replay. A subscriber from observeUserInfo sees only the user infos
     * pushed after it subscribed.
     */
    val userInfoSubject: PublishSubject<UserWithLoginStatus> = PublishSubject.create()

    /**
     * Read anew from configStore on each access, so every request uses whatever client the
     * ApiFactory holds at that moment. requestHistoricalIssues and requestIssueMetadata read it
     * once into a local instead.
     */
    val restApi: PrenlyRestApiImpl
        get() = configStore.restApi.value

    /**
     * Builds a new RequestTransformer per call, with 1 as its last argument; runAuthRequest
     * differs only by passing 0. Neither adds a scheduler, so the caller decides where the stream
     * is subscribed.
     */
    fun <T : Any> runRequestSingle(request: Observable<DataResult<T>>): Observable<DataResult<T>> {
        val transformer = RequestTransformer(sessionManager, purchaseListener, 1)
        return transformer.apply(request)
    }

    /**
     * Used by the four blocking authentication and user-info calls: authenticate,
     * getTokenByAuthorizationCode, blockingRequestUserInfo and userTokenValid.
     */
    fun <T : Any> runAuthRequest(request: Observable<DataResult<T>>): Observable<DataResult<T>> {
        val transformer = RequestTransformer(sessionManager, purchaseListener, 0)
        return transformer.apply(request)
    }

    /**
     * Subscribes on the calling thread and blocks until the first DataResult arrives; later
     * emissions are ignored. blockingFirst throws NoSuchElementException if the stream completes
     * empty and rethrows a stream error, so neither case becomes an ApiEmptyResponse.
     */
    private fun <T : Any> Observable<DataResult<T>>.toEmptyResponse(): ApiEmptyResponse {
        val result = blockingFirst()
        return if (result.indicatesSuccess()) ApiEmptyResponse.success() else ApiEmptyResponse.failure(result.error)
    }

    override fun addFavorites(titleId: Int): Observable<DataResult<EmptyResponse>> {
        // restApi.addFavorites is called as soon as this method runs; subscribeOn only moves the
        // subscription to the io scheduler. The response body is replaced by EmptyResponse, and
        // checkAccess, logout and removeFavorites follow the same shape.
        return runRequestSingle(restApi.addFavorites(titleId).map { DataResult.success(EmptyResponse) }).subscribeOn(Schedulers.io())
    }

    /**
     * Blocks the calling thread until the authentication call completes; the token it returns is
     * stored and announced before the result comes back.
     */
    override fun authenticate(username: String, password: String, isAdmin: Boolean): ApiEmptyResponse {
        // The token is saved inside map, so it is written only when the API emits a response.
        return runAuthRequest(
            restApi.authenticateUsername(username, password, isAdmin)
                .map { saveUserToken(it.accessToken) }
        ).toEmptyResponse()
    }

    /**
     * Shared by both login paths. The token is stored first and then carried in the event, and the
     * EmptyResponse result drops everything else in the response.
     */
    private fun saveUserToken(token: String): DataResult<EmptyResponse> {
        userStore.setPrenlyToken(token)
        eventTracker.postUserTokenUpdatedEvent(token)
        return DataResult.success(EmptyResponse)
    }

    override fun blockingRequestUserInfo(): ApiEmptyResponse {
        // All writes and notifications run inside map, only when the details arrive and in this
        // order: user, event data, check date, version code, local favorites, the event, then
        // userInfoSubject.
        return runAuthRequest(restApi.getUserDetails().map { me ->
            val user = me.toMe()
            userStore.setUser(user.user)
            userStore.setGlobalEventData(user.globalEventData)
            userStore.setUserCheckDate()
            userStore.updateCachedUserInfoVersionCode()
            titleStorage.setLocalFavorites(user.favorites.titleIds)
            eventTracker.postUserInfoUpdated(user.user)
            // The response's isLoggedIn value is passed on as autoLoginSuccess.
            notifyUserInfoChanged(user.user, user.isLoggedIn)
            DataResult.success(EmptyResponse)
        }).toEmptyResponse()
    }

    override fun checkAccess(issueId: String): Observable<DataResult<EmptyResponse>> {
        return runRequestSingle(restApi.checkAccess(issueId).map { DataResult.success(EmptyResponse) }).subscribeOn(Schedulers.io())
    }

    override fun clearContextTokenData() {
        restApi.clearContextTokenInfo()
    }

    override fun getArticleAudio(issueId: String, articleId: Int): Observable<DataResult<se.synenia.prenly.domain.model.ArticleAudio>> {
        return runRequestSingle(restApi.getArticleAudio(issueId, articleId).map { DataResult.success(it.toArticleAudio()) }).subscribeOn(Schedulers.io())
    }

    override val authModule: Auth?
        get() {
            // With no stored config there is no auth module, and nothing is parsed.
            val json = userStore.readStoredAppConfig() ?: return null

            try {
                // This uses plain Json, not defaultJson, so with its default settings an unknown
                // key in the stored text also fails the parse.
                return AppConfigMappers.toAppConfig(
                    Json.decodeFromString(AppConfigurationStorage.serializer(), json)
                ).auth
            } catch (e: Exception) {
                // Any exception from decoding or mapping lands here, not only a JSON syntax error.
                // The full stored text is logged before the store is cleared.
                Timber.e(e, "Couldn't parse stored appConfig, removing the file. Json content: $json")
                userStore.clearStoredAppConfig()
            }

            return null
        }

    override fun getPodcast(podcastSlug: String): Flow<DataResult<se.synenia.prenly.domain.model.Podcast>> {
        // asFlow gives a cold Flow, so each collection subscribes to the Observable again. The
        // other Flow methods below work the same way.
        return runRequestSingle(restApi.requestPodcast(podcastSlug).map { DataResult.success(it.toPodcast()) }).subscribeOn(Schedulers.io()).asFlow()
    }

    override fun getPodcastEpisode(podcastSlug: String, episodeSlug: String): Flow<DataResult<se.synenia.prenly.domain.model.PodcastEpisode>> {
        return runRequestSingle(
            restApi.requestPodcastEpisode(podcastSlug, episodeSlug).map { DataResult.success(it.toPodcastEpisode()) }
        ).subscribeOn(Schedulers.io()).asFlow()
    }

    override fun getPodcastEpisodeAudio(podcastSlug: String, episodeSlug: String): Flow<DataResult<se.synenia.prenly.domain.model.PodcastEpisodeAudio>> {
        return runRequestSingle(
            restApi.requestPodcastEpisodeAudio(podcastSlug, episodeSlug).map { DataResult.success(it.toPodcastEpisodeAudio()) }
        ).subscribeOn(Schedulers.io()).asFlow()
    }

    override fun getPodcastEpisodes(podcastSlug: String, limit: Int, offset: Int): Flow<DataResult<List<se.synenia.prenly.domain.model.PodcastEpisode>>> {
        return runRequestSingle(
            restApi.requestPodcastEpisodes(podcastSlug, limit, offset).map { episodes -> DataResult.success(episodes.map { it.toPodcastEpisode() }) }
        ).subscribeOn(Schedulers.io()).asFlow()
    }

    override fun getPodcasts(): Flow<DataResult<List<se.synenia.prenly.domain.model.Podcast>>> {
        return runRequestSingle(restApi.requestPodcasts().map { podcasts -> DataResult.success(podcasts.map { it.toPodcast() }) }).subscribeOn(Schedulers.io()).asFlow()
    }

    override fun getPushNotificationSettings(): Single<DataResult<PushRegistrationSettings>> {
        // Unlike setPushNotificationSettings, the API call is made here when the method runs, not
        // when the Single is subscribed.
        val request = runRequestSingle(restApi.requestPushNotificationSettings().map { DataResult.success(it.toPushRegistrationSettings()) })
        // firstOrError takes the first DataResult and fails the Single with NoSuchElementException
        // if the stream completes without one.
        return request.firstOrError().subscribeOn(Schedulers.io())
    }

    override fun getStartPageComponentArticles(componentId: Int): Observable<DataResult<se.synenia.prenly.domain.model.startpage.ArticlesComponentData>> {
        return runRequestSingle(
            restApi.getStartPageComponentArticles(componentId).map { DataResult.success(it.toArticlesComponentData()) }
        ).subscribeOn(Schedulers.io())
    }

    override fun getStartPagePodcastEpisodes(componentId: Int): Flow<DataResult<List<se.synenia.prenly.domain.model.PodcastStartPageEpisode>>> {
        return runRequestSingle(
            restApi.requestStartPagePodcastEpisode(componentId).map { DataResult.success(it.toStartPageEpisodes()) }
        ).subscribeOn(Schedulers.io()).asFlow()
    }

    override fun getTokenByAuthorizationCode(authorizationCode: String, redirectUri: String?): ApiEmptyResponse {
        // Follows the same flow as authenticate; a null redirectUri is passed on unchanged.
        return runAuthRequest(
            restApi.authenticateAuthorizationCode(authorizationCode, redirectUri)
                .map { saveUserToken(it.accessToken) }
        ).toEmptyResponse()
    }

    /**
     * A failed request gives null.
     */
    override fun getUserDataJwt(): Flow<String?> {
        return runRequestSingle(restApi.getUserDataJwt().map { DataResult.success(it) }).subscribeOn(Schedulers.io()).asFlow().map { it.data }
    }

    override fun logout(): Observable<DataResult<EmptyResponse>> {
        return runRequestSingle(restApi.logout().map { DataResult.success(EmptyResponse) }).subscribeOn(Schedulers.io())
    }

    override fun notifyUserInfoChanged(user: User, autoLoginSuccess: Boolean) {
        // PublishSubject calls its current observers synchronously, so they run on the calling
        // thread. When called from blockingRequestUserInfo, that is the request thread.
        userInfoSubject.onNext(UserWithLoginStatus(user, autoLoginSuccess))
    }

    override fun observeUserInfo(): Observable<UserWithLoginStatus> {
        // hide() keeps callers from casting the result back to the subject and pushing values
        // themselves.
        return userInfoSubject.hide()
    }

    override fun postImmediateRequest(request: Runnable) {
        // The cached pool starts a new thread whenever none is idle, so these runs never wait in a
        // queue. The Future from submit is dropped, and an exception thrown by the Runnable is
        // kept in that Future and not reported.
        immediateExecutor.submit(request)
    }

    override fun postRequest(request: Runnable) {
        // At most four of these run at once. Further ones wait in the pool's queue and start in
        // submit order.
        requestExecutor.submit(request)
    }

    override fun removeFavorites(titleId: Int): Observable<DataResult<EmptyResponse>> {
        return runRequestSingle(restApi.removeFavorites(titleId).map { DataResult.success(EmptyResponse) }).subscribeOn(Schedulers.io())
    }

    override fun requestArticleWithDocument(
        issueId: String,
        articleIds: Collection<Int>,
        background: Boolean
    ): DataResult<List<Article>> {
        // Runs synchronously on the calling thread. runRequest turns a failure from either the
        // call or the mapper into a DataResult.failure.
        return runRequest(this, RequestSpec(
            { ApiResult.of { restApi.requestArticlesWithDocument(issueId, articleIds, background) } },
            { apiResult ->
                val articles = Json.defaultJson.parseToJsonElement(apiResult.value!!).jsonObject.getValue("articles")
                Json.defaultJson.decodeFromJsonElement(ListSerializer(Article.serializer()), articles)
            }
        ))
    }

    override fun requestBundleToken(
        identifier: IssueIdentifier,
        prevBundleToken: String?,
        background: Boolean
    ): DataResult<BundleResponse> {
        // Only the identifier's issue id is sent, together with the previous bundle token when
        // there is one. The whole response text is decoded as a BundleResponse.
        return runRequest(this, RequestSpec(
            { ApiResult.of { restApi.requestBundleToken(identifier.issueId, prevBundleToken, background) } },
            { apiResult -> Json.defaultJson.decodeFromString(BundleResponse.serializer(), apiResult.value!!) }
        ))
    }

    override fun requestCarouselIssues(
        titleIds: List<Int>,
        numberOfDays: Int,
        startDay: Int,
        countIssuesPerTitle: Boolean
    ): Observable<DataResult<List<IssueInfo>>> {
        return runRequestSingle(
            restApi.getCarouselIssues(
                CommaSeparatedList(titleIds),
                numberOfDays,
                startDay,
                countIssuesPerTitle,
            ).map { DataResult.success(it.toIssueInfoList()) }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * The response is kept as text in the cache provider as well, for reading when offline.
     */
    override suspend fun requestCustomStringsForLocale(locale: String): DataResult<Map<String, se.synenia.prenly.domain.model.CustomContent>> {
        // withContext moves the blocking wait off the caller's dispatcher. The stream has no
        // subscribeOn here, so it is subscribed and awaited on the IO thread.
        return withContext(Dispatchers.IO) {
            runRequestSingle(restApi.customStrings(locale).map { DataResult.success(it.toCustomContent()) }).blockingFirst()
        }
    }

    override fun requestHistoricalIssues(
        titleId: Int,
        durations: List<Duration>,
        limit: Int
    ): Observable<DataResult<List<IssueInfo>>> {
        val api = restApi
        // Each domain Duration is converted to the API type through its offset alone.
        val apiDurations = durations.map { duration -> ApiDuration.offset(duration.offset) }
        return runRequestSingle(
            api.getHistoricalIssues(titleId, apiDurations).map { DataResult.success(it.toIssueInfoList()) }
        ).subscribeOn(Schedulers.io())
    }

    override fun requestInterstitialAds(titleId: Int): Observable<DataResult<se.synenia.prenly.domain.advertising.model.TitleInterstitialAd>> {
        return runRequestSingle(restApi.getAllActiveAds(titleId).map { DataResult.success(it.toTitleInterstitialAd(titleId)) }).subscribeOn(Schedulers.io())
    }

    /**
     * The issue document is saved to disk, and the issue's cache entry is updated from it (or
     * created when the issue is not cached yet).
     */
    override fun requestIssue(issueIdentifier: IssueIdentifier, background: Boolean): DataResult<Issue> {
        return runRequest(this, RequestSpec(
            { ApiResult.of { restApi.requestIssue(issueIdentifier.issueId, background) } },
            { apiResult ->
                val responseString = apiResult.value!!
                val issue = Json.defaultJson.decodeFromString(Issue.serializer(), responseString)
                // A cached entry is copied, and only name, lastModified, publicationDate,
                // thumbnail and insertIssues take the new values; its other fields keep their
                // cached values. With no cached entry, the info is built from the issue alone.
                val cached = issueInfoCacheProvider.get(issueIdentifier)
                val finalInfo = if (cached != null) {
                    IssueInfo(cached).apply {
                        name = issue.name
                        lastModified = issue.lastModified
                        publicationDate = issue.publicationDate
                        thumbnail = issue.thumbnail
                        insertIssues = issue.getInsertIssues()
                    }
                } else {
                    IssueInfo(issue)
                }
                // The cache is updated before the disk write. If saveIssueToDisk throws, the cache
                // already holds the new info while runRequest returns a failure.
                issueInfoCacheProvider.update(finalInfo)
                userStore.saveIssueToDisk(issueIdentifier, responseString, finalInfo)
                issue
            }
        ))
    }

    override fun requestIssueCollection(
        titleIds: List<Int>,
        limit: Int,
        offset: Int,
        fromDate: LocalDate?,
        toDate: LocalDate?
    ): Observable<DataResult<se.synenia.prenly.domain.model.IssueCollectionResult>> {
        // The API takes toDate before fromDate, so the two arguments are passed in that order.
        return runRequestSingle(
            restApi.requestIssueCollection(
                CommaSeparatedList(titleIds),
                limit,
                offset,
                toDate,
                fromDate
            ).map { DataResult.success(it.toIssueCollectionResult()) }
        ).subscribeOn(Schedulers.io())
    }

    override fun requestIssueMetadata(issueIdentifier: IssueIdentifier): Observable<DataResult<se.synenia.prenly.domain.model.IssueMetaData>> {
        val api = restApi
        // getIssueId()!! throws on the calling thread before any Observable is built. A null id
        // therefore reaches the caller as an exception, not as a failed DataResult.
        val issueId = issueIdentifier.getIssueId()!!
        return runRequestSingle(api.requestIssueMetadata(issueId).map { DataResult.success(it.toIssueMetaData()) }).subscribeOn(Schedulers.io())
    }

    override fun requestIssues(titleId: Int, issueIds: List<String>): Observable<DataResult<List<IssueInfo>>> {
        return runRequestSingle(
            restApi.requestIssues(titleId, CommaSeparatedList(issueIds)).map { DataResult.success(it.toIssueInfoList()) }
        ).subscribeOn(Schedulers.io())
    }

    override fun requestLatestIssues(titleId: Int, limit: Int): Observable<DataResult<List<IssueInfo>>> {
        return runRequestSingle(restApi.requestLatestIssues(titleId, limit).map { DataResult.success(it.toIssueInfoList()) }).subscribeOn(Schedulers.io())
    }

    override fun requestSupportCode(deviceInfo: Map<String, String>): DataResult<String> {
        // The response is parsed with plain Json, and only the text of its "code" field is
        // returned. A missing field, or one that is not a primitive, throws, and runRequest turns
        // that into a failure.
        return runRequest(this, RequestSpec(
            { ApiResult.of { restApi.requestSupportCode(deviceInfo) } },
            { apiResult -> Json.parseToJsonElement(apiResult.value!!).jsonObject.getValue("code").jsonPrimitive.content }
        ))
    }

    override fun requestTemplateInfo(
        identifier: IssueIdentifier,
        templateNames: List<String>,
        background: Boolean
    ): Observable<DataResult<List<se.synenia.prenly.domain.model.TemplateInfo>>> {
        // The identifier's title id is used for both the request and the mapping, and the template
        // names go as a CommaSeparatedList.
        return runRequestSingle(
            restApi.requestTemplateInfo(
                identifier.getTitleId(),
                CommaSeparatedList(templateNames)
            ).map { DataResult.success(it.toTemplateInfoList(identifier.getTitleId())) }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * The groups are also stored, as the JSON list TitleGroupUtil reads when offline.
     */
    override fun requestTitleGroups(titles: List<Title>?): DataResult<List<TitleGroup>> {
        // A null titles list sends an empty id list.
        return runRequest(this, RequestSpec(
            { ApiResult.of { restApi.requestTitleGroups(titles.orEmpty().map { it.id }) } },
            { apiResult ->
                val groups = Json.defaultJson.parseToJsonElement(apiResult.value!!).jsonObject.getValue("title_groups")
                // The raw groups text is saved before decoding, so it is stored even when decoding
                // it into TitleGroup objects fails.
                userStore.saveTitleGroupList(groups.toString())
                Json.defaultJson.decodeFromJsonElement(ListSerializer(TitleGroup.serializer()), groups)
            }
        ))
    }

    override fun requestTitleTransferList(): Observable<DataResult<se.synenia.prenly.domain.model.FavoriteTransferList>> {
        return runRequestSingle(restApi.requestTitleTransferList().map { DataResult.success(it.toFavoriteTransferList()) }).subscribeOn(Schedulers.io())
    }

    override fun requestTitles(params: TitlesRequestParams): Observable<DataResult<List<Title>>> {
        // Of the params, only preferredTitleId is sent.
        return runRequestSingle(
            restApi.requestTitles(params.preferredTitleId).map { DataResult.success(it.toTitles()) }
        ).subscribeOn(Schedulers.io())
    }

    override suspend fun requestUserInfo(): ApiEmptyResponse {
        // Runs the blocking user-info request on the IO dispatcher, so the suspending caller's
        // thread is not held while it waits.
        return withContext(Dispatchers.IO) {
            blockingRequestUserInfo()
        }
    }

    override fun searchArchiveItems(
        titleIds: List<Int>,
        queryText: String,
        limit: Int,
        offset: Int,
        fromDate: LocalDate?,
        toDate: LocalDate?
    ): Observable<DataResult<se.synenia.prenly.domain.model.archive.ArchiveSearchResult>> {
        // Unlike requestIssueCollection, the title ids go as a plain list, and fromDate comes
        // before toDate.
        return runRequestSingle(
            restApi.searchArchiveItems(
                titleIds,
                queryText,
                limit,
                offset,
                fromDate,
                toDate
            ).map { DataResult.success(it.toArchiveSearchResult()) }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * The request is not sent until subscription.
     */
    override fun setPushNotificationSettings(settings: PushRegistrationSettings): Single<DataResult<PushRegistrationSettings>> {
        val request = runRequestSingle(
            Observable.defer { restApi.requestPutPushNotificationSettings(settings.toTO()) }
                .map { DataResult.success(it.toPushRegistrationSettings()) }
        )
        // subscribeOn also puts the deferred API call on the io scheduler, because defer runs it
        // on the subscribing thread.
        return request.firstOrError().subscribeOn(Schedulers.io())
    }

    /**
     * The two share methods differ only in their call; the share link is also posted to the app.
     */
    override fun shareArticle(issueId: String, articleId: Int): DataResult<String> {
        return runRequest(this, RequestSpec(
            { ApiResult.of { restApi.shareArticle(issueId, articleId) } },
            { apiResult -> postSharingUrl(apiResult.value!!) }
        ))
    }

    override fun shareSpread(spreadId: Int): DataResult<String> {
        return runRequest(this, RequestSpec(
            { ApiResult.of { restApi.shareSpread(spreadId) } },
            { apiResult -> postSharingUrl(apiResult.value!!) }
        ))
    }

    private fun postSharingUrl(response: String): String {
        // Plain Json is used, and the response must be an object with a primitive "url" field.
        // Otherwise this throws, and runRequest returns a failure without anything being posted.
        val url = Json.parseToJsonElement(response).jsonObject.getValue("url").jsonPrimitive.content
        eventTracker.postSharingUrl(url)
        return url
    }

    override fun transferFavorites(): Observable<DataResult<se.synenia.prenly.domain.model.TransferredFavorites>> {
        return runRequestSingle(restApi.transferFavorites().map { DataResult.success(it.toTransferredFavorites()) }).subscribeOn(Schedulers.io())
    }

    override fun userTokenValid(): ApiEmptyResponse {
        // The body of authenticateToken's response is dropped, so the caller learns only success
        // or failure.
        return runAuthRequest(restApi.authenticateToken().map { DataResult.success(EmptyResponse) }).toEmptyResponse()
    }

    override fun validatePurchase(purchase: PurchaseValidationParams): ApiEmptyResponse {
        // when is an expression without an else branch, so it must cover every
        // PurchaseValidationParams subtype. Only the product body carries publication_id.
        val body: Map<String, Any?> = when (purchase) {
            is ProductPurchaseValidationParams -> mapOf(
                "type" to "product",
                "package_name" to purchase.packageName,
                "purchase_token" to purchase.purchaseToken,
                "product_ids" to purchase.productIds,
                "publication_id" to purchase.resourceId
            )
            is SubscriptionPurchaseValidationParams -> mapOf(
                "type" to "subscription",
                "package_name" to purchase.packageName,
                "purchase_token" to purchase.purchaseToken,
                "product_ids" to purchase.productIds
            )
        }
        // The steps below match runRequest but produce an ApiEmptyResponse instead of a
        // DataResult. The mapper is empty, so success depends only on the call returning no error.
        val spec = RequestSpec({ ApiResult.of { restApi.validatePurchase(body) } }, { })
        val apiResult = spec.request.invoke()
        val error = apiResult.error
        val response: ApiEmptyResponse
        if (error == null) {
            response = try {
                spec.mapper.invoke(apiResult)
                ApiEmptyResponse.success()
            } catch (e: Exception) {
                Timber.e(e)
                ApiEmptyResponse.failure(e)
            }
        } else {
            // Compared by identity to the singleton, so only InvalidAuthTokenException causes a
            // local logout.
            if (error == InvalidAuthTokenException) {
                sessionManager.logoutLocally()
            }
            // The failure code is reported to the analytics provider before the error is mapped
            // for the caller.
            if (error is PurchaseValidationFailedException) {
                purchaseListener.purchaseValidationFailed(error.code)
            }
            // Every error, including the two handled above, goes through HttpErrorMapper before it
            // is returned.
            response = ApiEmptyResponse.failure(HttpErrorMapper.toHttpError(error))
        }
        return response
    }

    companion object {
        @JvmField
        var instance: PrenlyRepositoryImpl? = null

        /**
         * Guards creation of instance in the factory below.
         */
        @JvmField
        val lock = Any()

        /**
         * Both executors belong to the companion, so every repository instance shares them, and
         * nothing here shuts them down.
         */
        private val immediateExecutor = Executors.newCachedThreadPool()
        private val requestExecutor = Executors.newFixedThreadPool(4)

        /**
         * The repository is built once, from the providers the first caller passes.
         */
        @JvmStatic
        fun instance(
            issueInfoCacheProvider: IssueCacheProvider,
            storageUtilsProvider: StorageUtilsProvider,
            analyticsProvider: AnalyticsProvider,
            apiFactory: ApiFactory,
            networkMonitor: UserManagerProvider,
            eventBusProvider: EventBusProvider,
            cacheProvider: CacheProvider,
            titleStorageUtilsProvider: TitleStorage
        ): PrenlyRepositoryImpl = instance ?: synchronized(lock) {
            // Checked again under the lock: if two threads both saw null outside it, the second
            // finds the instance the first stored, so only one is created.
            instance ?: PrenlyRepositoryImpl(
                issueInfoCacheProvider,
                storageUtilsProvider,
                analyticsProvider,
                apiFactory,
                networkMonitor,
                eventBusProvider,
                cacheProvider,
                titleStorageUtilsProvider
            ).also { instance = it }
        }

        // Runs the request and wraps its outcome; an unauthorized error logs the user out locally
        @JvmStatic
        fun <T> runRequest(repository: PrenlyRepositoryImpl, spec: RequestSpec<T>): DataResult<T> {
            // spec.request runs on the caller's thread, and the mapper is called only when the
            // result carries no error.
            val apiResult = spec.request.invoke()
            val error = apiResult.error
            if (error == null) {
                return try {
                    // An exception from the mapper, such as a missing JSON key, is logged and
                    // returned as a failure instead of being thrown.
                    DataResult.success(spec.mapper.invoke(apiResult))
                } catch (e: Exception) {
                    Timber.e(e)
                    DataResult.failure(e)
                }
            }
            // Both checks can run for one error, and neither stops the error from being mapped and
            // returned below.
            if (error == InvalidAuthTokenException) {
                repository.sessionManager.logoutLocally()
            }
            if (error is PurchaseValidationFailedException) {
                repository.purchaseListener.purchaseValidationFailed(error.code)
            }
            return DataResult.failure(HttpErrorMapper.toHttpError(error))
        }
    }
}
