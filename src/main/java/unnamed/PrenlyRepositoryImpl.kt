package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.LocalDate
import se.synenia.prenly.domain.model.Auth
import se.synenia.prenly.domain.model.Duration
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.PurchaseValidationParams
import se.synenia.prenly.domain.model.PushRegistrationSettings
import se.synenia.prenly.domain.model.Repository
import se.synenia.prenly.domain.model.User
import se.synenia.prenly.domain.model.UserWithLoginStatus
import se.synenia.prenly.domain.model.net.ApiEmptyResponse
import se.synenia.prenly.domain.model.net.DataResult
import se.synenia.prenly.domain.model.net.jsonrpc.TitlesRequestParams
import se.synenia.prenlyapi.api.PrenlyApiConfiguration
import se.synenia.prenlyapi.api.PrenlyRestApiImpl
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList
import se.synenia.storage.model.appconfig.AppConfigurationStorage
import java.util.concurrent.ThreadPoolExecutor
import se.synenia.prenlyapi.api.model.request.Duration as ApiDuration

/**
 * Implements Repository over the Prenly REST API, mapping each response into domain models and
 * routing errors to the session and purchase listeners.
 */
class PrenlyRepositoryImpl(
    val networkScheduler: Scheduler,
    val appConfigStore: AppConfigStore,
    val purchaseListener: PurchaseListener,
    val loginStore: LoginStore,
    val eventTracker: EventTracker,
    val configStore: ConfigStore,
    val sessionManager: SessionManager,
    val userStore: UserStore
) : Repository {

    val apiConfigSingleton: ApiConfigSingleton

    /**
     * Requires configStore to be a ConfigStoreImpl whose apiModule is an ApiModule; any other
     * implementation fails here with a ClassCastException during construction.
     */
    init {
        val configuration = ((configStore as ConfigStoreImpl).appModule.apiModule as ApiModule)
            .apiConfiguration.value as PrenlyApiConfiguration
        val singletonLock = ApiConfigSingleton.lock
        val factory = CapturingFunction(configuration, 17)
        // Shared instance, created once under the lock
        apiConfigSingleton = ApiConfigSingleton.instance ?: synchronized(singletonLock) {
            // Checked a second time inside the lock so that two repositories built at once still
            // share a single ApiConfigSingleton.
            ApiConfigSingleton.instance ?: ApiConfigSingleton(factory, 0).also { ApiConfigSingleton.instance = it }
        }
    }

    val userInfoSubject: h30<UserWithLoginStatus> = h30.t()

    /**
     * Read through configStore on every access rather than cached, so each call uses whatever rest
     * API the store currently holds.
     */
    val restApi: PrenlyRestApiImpl
        get() = (configStore as ConfigStoreImpl).restApi.value as PrenlyRestApiImpl

    /**
     * Both wrappers apply the same RequestTransformer and differ only in its last argument: 1 for
     * ordinary data requests, 0 for authentication requests.
     */
    fun runRequestSingle(wc: wc4<*>): wc4<*> {
        val transformer = RequestTransformer(sessionManager, purchaseListener, loginStore, 1)
        return transformer.apply(wc) as wc4<*>
    }

    fun runAuthRequest(wc: wc4<*>): wc4<*> {
        val transformer = RequestTransformer(sessionManager, purchaseListener, loginStore, 0)
        return transformer.apply(wc) as wc4<*>
    }

    override fun addFavorites(titleId: Int): wc4<*> {
        return runRequestSingle(restApi.addFavorites(titleId).l(FavoritesMappers.ADD_FAVORITES)).r(ys5.b)
    }

    /**
     * Blocks the calling thread until the authentication call completes; RepositoryCallback
     * variant 0 is attached as the success side effect.
     */
    override fun authenticate(username: String, password: String, isAdmin: Boolean): ApiEmptyResponse {
        return runAuthRequest(
            restApi.authenticateUsername(username, password, isAdmin)
                .h(RepositoryCallback(this, 0), ae2.d, ae2.c)
        ).b() as ApiEmptyResponse
    }

    /**
     * Blocking; use requestUserInfo from coroutines, which moves this call onto Dispatchers.IO.
     */
    override fun blockingRequestUserInfo(): ApiEmptyResponse {
        return runAuthRequest(restApi.userDetails.l(RepositoryCallback(this, 2))).b() as ApiEmptyResponse
    }

    override fun checkAccess(titleSlug: String): wc4<*> {
        return runRequestSingle(restApi.checkAccess(titleSlug).l(AccessMappers.CHECK_ACCESS)).r(ys5.b)
    }

    override fun clearContextTokenData() {
        restApi.clearContextTokenInfo()
    }

    override fun getArticleAudio(issueId: String, articleId: Int): wc4<*> {
        return runRequestSingle(restApi.getArticleAudio(issueId, articleId).l(AudioMappers.ARTICLE_AUDIO)).r(ys5.b)
    }

    /**
     * Returns null when no config is stored or when it fails to parse; a stored config that cannot
     * be parsed is deleted, so the next read also returns null.
     */
    override val authModule: Auth?
        get() {
            val json = appConfigStore.readStoredAppConfig() ?: return null

            try {
                val parser = a43.a(n23.d)
                return AppConfigMappers.toAppConfig(
                    parser.b(AppConfigurationStorage.Companion.serializer(), json)
                ).auth
            } catch (e: Exception) {
                "Couldn't parse stored appConfig, removing the file. Json content: $json"
                // The parse failure is reported here before the file is removed, so that the same
                // corrupt file does not fail on every read.
                j06.t()
                appConfigStore.clearStoredAppConfig()
            }

            return null
        }

    override fun getPodcast(podcastSlug: String): wc4<*> {
        return runRequestSingle(restApi.requestPodcast(podcastSlug).l(PodcastMappers.PODCAST)).r(ys5.b)
    }

    override fun getPodcastEpisode(podcastSlug: String, episodeSlug: String): wc4<*> {
        return runRequestSingle(
            restApi.requestPodcastEpisode(podcastSlug, episodeSlug).l(EpisodeMappers.PODCAST_EPISODE)
        ).r(ys5.b)
    }

    override fun getPodcastEpisodeAudio(podcastSlug: String, episodeSlug: String): wc4<*> {
        return runRequestSingle(
            restApi.requestPodcastEpisodeAudio(podcastSlug, episodeSlug).l(EpisodeAudioMappers.EPISODE_AUDIO)
        ).r(ys5.b)
    }

    override fun getPodcastEpisodes(podcastSlug: String, pageSize: Int, pageIndex: Int): wc4<*> {
        return runRequestSingle(
            restApi.requestPodcastEpisodes(podcastSlug, pageSize, pageIndex).l(FavoritesMappers.PODCAST_EPISODES)
        ).r(ys5.b)
    }

    override fun getPodcasts(): wc4<*> {
        return runRequestSingle(restApi.requestPodcasts().l(AccessMappers.PODCASTS)).r(ys5.b)
    }

    /**
     * Wraps the single request through gf4 to produce a q36, unlike most methods here, which
     * return the wc4 directly.
     */
    override fun getPushNotificationSettings(): q36<*> {
        val wc = runRequestSingle(restApi.requestPushNotificationSettings().l(AudioMappers.PUSH_SETTINGS))
        return gf4(wc, 0).f(ys5.b)
    }

    override fun getStartPageComponentArticles(componentId: Int): wc4<*> {
        return runRequestSingle(
            restApi.getStartPageComponentArticles(componentId).l(PodcastMappers.START_PAGE_ARTICLES)
        ).r(ys5.b)
    }

    override fun getStartPagePodcastEpisodes(componentId: Int): wc4<*> {
        return runRequestSingle(
            restApi.requestStartPagePodcastEpisode(componentId).l(EpisodeMappers.START_PAGE_EPISODES)
        ).r(ys5.b)
    }

    override fun getTokenByAuthorizationCode(authorizationCode: String, redirectUri: String?): ApiEmptyResponse {
        return runAuthRequest(
            restApi.authenticateAuthorizationCode(authorizationCode, redirectUri)
                .h(RepositoryCallback(this, 1), ae2.d, ae2.c)
        ).b() as ApiEmptyResponse
    }

    override fun getUserDataJwt(): wc4<*> {
        return runRequestSingle(restApi.userDataJwt).r(ys5.b)
    }

    override fun logout(): wc4<*> {
        return runRequestSingle(restApi.logout().l(EpisodeAudioMappers.LOGOUT)).r(ys5.b)
    }

    /**
     * Every subscriber of observeUserInfo receives this user together with its auto-login flag.
     */
    override fun notifyUserInfoChanged(user: User, autoLoginSuccess: Boolean) {
        userInfoSubject.onNext(UserWithLoginStatus(user, autoLoginSuccess))
    }

    override fun observeUserInfo(): wc4<*> {
        return od4(userInfoSubject, 2)
    }

    /**
     * Immediate and ordinary requests go to separate executors, so a backlog on one queue does not
     * hold up the other; the returned Future is discarded.
     */
    override fun postImmediateRequest(request: Runnable) {
        (AppExecutors.getInstance().immediateExecutor as ThreadPoolExecutor).submit(request)
    }

    override fun postRequest(request: Runnable) {
        (AppExecutors.getInstance().requestExecutor as ThreadPoolExecutor).submit(request)
    }

    override fun removeFavorites(titleId: Int): wc4<*> {
        return runRequestSingle(restApi.removeFavorites(titleId).l(FavoritesMappers.REMOVE_FAVORITES)).r(ys5.b)
    }

    /**
     * Synchronous, returning a DataResult, so it must not be called on the main thread; errors go
     * through runRequest.
     */
    override fun requestArticleWithDocument(
        issueId: String,
        articleIds: Collection<*>,
        background: Boolean
    ): DataResult {
        val call = ArticleWithDocumentCall(this, issueId, articleIds, background)
        val handler = ResultHandler(25)
        return runRequest(this, RequestSpec(handler, call))
    }

    override fun requestBundleToken(
        identifier: IssueIdentifier,
        cookieDomain: String?,
        background: Boolean
    ): DataResult {
        val call = BundleTokenCall(this, identifier, cookieDomain, 3)
        val handler = ResultHandler(27)
        return runRequest(this, RequestSpec(handler, call))
    }

    override fun requestCarouselIssues(
        titleIds: List<*>,
        page: Int,
        pageSize: Int,
        includeGuidel: Boolean
    ): wc4<*> {
        return runRequestSingle(
            restApi.getCarouselIssues(
                CommaSeparatedList(titleIds),
                page,
                pageSize,
                includeGuidel,
            ).l(AccessMappers.CAROUSEL_ISSUES)
        ).r(ys5.b)
    }

    override suspend fun requestCustomStringsForLocale(locale: String?): Any? {
        return runRequestSingle(restApi.customStrings(locale).l(AudioMappers.CUSTOM_STRINGS)).k()
    }

    override fun requestHistoricalIssues(
        numberOfIssues: Int,
        durations: List<Duration>,
        page: Int
    ): wc4<*> {
        val api = restApi
        val apiDurations = durations.map { duration -> ApiDuration.offset(duration.offset) }
        return runRequestSingle(
            api.getHistoricalIssues(numberOfIssues, apiDurations).l(PodcastMappers.HISTORICAL_ISSUES)
        ).r(ys5.b)
    }

    override fun requestInterstitialAds(count: Int): wc4<*> {
        return runRequestSingle(restApi.getAllActiveAds(count).l(InterstitialAdsMapper(count))).r(ys5.b)
    }

    override fun requestIssue(issueIdentifier: IssueIdentifier, background: Boolean): DataResult {
        val call = IssueCall(this, issueIdentifier, background)
        val handler = BoundCall(23, this, issueIdentifier)
        return runRequest(this, RequestSpec(handler, call))
    }

    override fun requestIssueCollection(
        titleIds: List<*>,
        first: Int,
        last: Int,
        beginDate: LocalDate,
        endDate: LocalDate
    ): wc4<*> {
        // The API takes endDate before beginDate, so the two arguments are passed in that order.
        return runRequestSingle(
            restApi.requestIssueCollection(
                CommaSeparatedList(titleIds),
                first,
                last,
                endDate,
                beginDate
            ).l(EpisodeMappers.ISSUE_COLLECTION)
        ).r(ys5.b)
    }

    override fun requestIssueMetadata(issueIdentifier: IssueIdentifier): wc4<*> {
        val api = restApi
        // Throws when the identifier carries no issue id; metadata can only be requested by issue
        // id.
        val issueId = issueIdentifier.getIssueId()!!
        return runRequestSingle(api.requestIssueMetadata(issueId).l(EpisodeAudioMappers.ISSUE_METADATA)).r(ys5.b)
    }

    override fun requestIssues(titleId: Int, issueIds: List<*>): wc4<*> {
        return runRequestSingle(
            restApi.requestIssues(titleId, CommaSeparatedList(issueIds)).l(FavoritesMappers.ISSUES)
        ).r(ys5.b)
    }

    override fun requestLatestIssues(titleId: Int, count: Int): wc4<*> {
        return runRequestSingle(restApi.requestLatestIssues(titleId, count).l(AccessMappers.LATEST_ISSUES)).r(ys5.b)
    }

    override fun requestSupportCode(deviceInfo: Map<String, String>): DataResult {
        val task = RepositoryTask(16, this, deviceInfo)
        val handler = ResultHandler(26)
        return runRequest(this, RequestSpec(handler, task))
    }

    override fun requestTemplateInfo(
        identifier: IssueIdentifier,
        templateNames: List<*>,
        background: Boolean
    ): wc4<*> {
        return runRequestSingle(
            restApi.requestTemplateInfo(
                identifier.getTitleId(),
                CommaSeparatedList(templateNames)
            ).l(CapturingFunction(identifier, 18))
        ).r(ys5.b)
    }

    /**
     * The titleIds are bound into the result handler through BoundCall rather than passed to the
     * request function.
     */
    override fun requestTitleGroups(titleIds: List<*>): DataResult {
        val function = RepositoryFunction(this, 25)
        val handler = BoundCall(22, this, titleIds)
        return runRequest(this, RequestSpec(handler, function))
    }

    override fun requestTitleTransferList(): wc4<*> {
        return runRequestSingle(restApi.requestTitleTransferList().l(AudioMappers.TITLE_TRANSFER_LIST)).r(ys5.b)
    }

    override fun requestTitles(params: TitlesRequestParams): wc4<*> {
        return runRequestSingle(
            restApi.requestTitles(params.getPreferredTitleId()).l(PodcastMappers.TITLES)
        ).r(ys5.b)
    }

    override suspend fun requestUserInfo(): ApiEmptyResponse {
        return withContext(Dispatchers.IO) {
            blockingRequestUserInfo()
        }
    }

    override fun searchArchiveItems(
        enabledTitles: List<*>,
        queryText: String,
        pageSize: Int,
        pageIndex: Int,
        begin: LocalDate,
        end: LocalDate
    ): wc4<*> {
        return runRequestSingle(
            restApi.searchArchiveItems(
                enabledTitles,
                queryText,
                pageSize,
                pageIndex,
                begin,
                end
            ).l(EpisodeMappers.SEARCH_ARCHIVE)
        ).r(ys5.b)
    }

    /**
     * The settings are wrapped as a deferred value source, and RepositoryCallback variant 3
     * produces the update call from them, so the request is not sent until subscription.
     */
    override fun setPushNotificationSettings(settings: PushRegistrationSettings): q36<*> {
        val supplier = ValueCallable(settings, 2)
        val source = gf4(supplier, 2)
        val callback = RepositoryCallback(this, 3)
        val wc = runRequestSingle(uv(6, source, callback).l(EpisodeAudioMappers.PUSH_SETTINGS_UPDATE))
        return gf4(wc, 0).f(ys5.b)
    }

    /**
     * The two share methods differ only in their call object and in ShareResultHandler variants 1
     * and 0.
     */
    override fun shareArticle(issueId: String, articleIndex: Int): DataResult {
        val call = ShareArticleCall(this, issueId, articleIndex)
        val handler = ShareResultHandler(this, 1)
        return runRequest(this, RequestSpec(handler, call))
    }

    override fun shareSpread(spreadIndex: Int): DataResult {
        val call = ShareSpreadCall(this, spreadIndex)
        val handler = ShareResultHandler(this, 0)
        return runRequest(this, RequestSpec(handler, call))
    }

    override fun transferFavorites(): wc4<*> {
        return runRequestSingle(restApi.transferFavorites().l(FavoritesMappers.TRANSFER_FAVORITES)).r(ys5.b)
    }

    override fun userTokenValid(): ApiEmptyResponse {
        return runAuthRequest(restApi.authenticateToken()).b() as ApiEmptyResponse
    }

    /**
     * Follows the same steps as runRequest, but returns an ApiEmptyResponse and discards the
     * mapped value.
     */
    override fun validatePurchase(purchase: PurchaseValidationParams): ApiEmptyResponse {
        val spec = PurchaseRequestSpec(RepositoryTask(17, this, purchase), ResultHandler(24))
        val apiResult = spec.request.invoke() as ApiResult
        val error = apiResult.error
        val response: ApiEmptyResponse
        if (error == null) {
            response = try {
                // The mapper runs only for its side effects and possible exceptions; a thrown
                // exception becomes a failure response.
                spec.mapper.invoke(apiResult)
                ApiEmptyResponse.success()
            } catch (e: Exception) {
                j06.t()
                ApiEmptyResponse.failure(e)
            }
        } else {
            // Compared by identity to the singleton, so only UnauthorizedError.INSTANCE causes a
            // local logout.
            if (error == UnauthorizedError.INSTANCE) {
                sessionManager.logoutLocally()
            }
            // Purchase validation errors are reported to the listener with their code and still
            // produce a failure response.
            if (error is PurchaseValidationError) {
                purchaseListener.purchaseValidationFailed(error.code)
            }
            response = ApiEmptyResponse.failure(ApiErrorMapper.toException(error))
        }
        return response
    }

    companion object {
        @JvmField
        var instance: PrenlyRepositoryImpl? = null

        @JvmField
        val lock = SingletonHolder(29)

        // Runs the request and wraps its outcome; an unauthorized error logs the user out locally
        @JvmStatic
        fun runRequest(repository: PrenlyRepositoryImpl, spec: RequestSpec): DataResult {
            // The request runs synchronously on the calling thread; mapping is attempted only when
            // the result has no error.
            val apiResult = spec.request.invoke() as ApiResult
            val error = apiResult.error
            if (error == null) {
                return try {
                    DataResult.success(spec.mapper.invoke(apiResult))
                } catch (e: Exception) {
                    // A mapper exception is reported and returned as a failure, never rethrown to
                    // the caller.
                    j06.t()
                    DataResult.failure(e)
                }
            }
            // The local logout and the purchase callback are independent checks, and in both cases
            // the error is still returned as a failure.
            if (error == UnauthorizedError.INSTANCE) {
                repository.sessionManager.logoutLocally()
            }
            if (error is PurchaseValidationError) {
                repository.purchaseListener.purchaseValidationFailed(error.code)
            }
            return DataResult.failure(ApiErrorMapper.toException(error))
        }
    }
}
