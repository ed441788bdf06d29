/*
 * Exposes the backend calls as RxJava Observables and sends each one through one of two API
 * clients. A plain client handles account, favorites, audio, search, configuration, settings and
 * purchase calls. A context-token-aware client handles issue, title, podcast listing, ad, template
 * and start-page data. Each public method wraps a companion factory function or a direct client
 * call in a lambda and hands it to RestApiRequestExecutor, which either runs it once or re-runs it
 * for each cache token the optional CacheTokenManager emits; Completable and Single endpoints are
 * adapted so the asynchronous methods share one Observable shape, while a final group blocks and
 * returns plain text.
 */
package se.synenia.prenlyapi.api

import android.os.Build

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named

import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO
import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import se.synenia.prenlyapi.api.model.InterstitialAdsResponseTO
import se.synenia.prenlyapi.api.model.IssueListTO
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO
import se.synenia.prenlyapi.api.model.MeTO
import se.synenia.prenlyapi.api.model.PodcastEpisodeAudioTO
import se.synenia.prenlyapi.api.model.PodcastEpisodeTO
import se.synenia.prenlyapi.api.model.PodcastStartPageEpisodeResultTO
import se.synenia.prenlyapi.api.model.PodcastTO
import se.synenia.prenlyapi.api.model.TemplateResponseTO
import se.synenia.prenlyapi.api.model.TitleTransferListTO
import se.synenia.prenlyapi.api.model.TransferredFavoritesTO
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO
import se.synenia.prenlyapi.api.model.appconfig.CustomStringTO
import se.synenia.prenlyapi.api.model.audio.ArticleAudioTO
import se.synenia.prenlyapi.api.model.authentication.AuthenticateAccessTokenResponseTO
import se.synenia.prenlyapi.api.model.device.PushRegistrationSettingsTO
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList
import se.synenia.prenlyapi.api.model.request.Duration
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleDataTO

import io.reactivex.rxjava3.core.Observable
import okhttp3.OkHttpClient

/**
 * Only cacheTokenManager is kept as a property; the two clients reach just the executor built
 * below. Without a cacheTokenManager, cached requests run once and clearContextTokenInfo does
 * nothing.
 */
class PrenlyRestApiImpl(prenlyApiRest: PrenlyRestApi,
                        cachedPrenlyApi: ContextTokenAwarePrenlyRestApi,
                        private val cacheTokenManager: PrenlyApiServiceFactory.CacheTokenManager? = null) {

    /**
     * The companion implements KoinComponent so getInstance can resolve the HTTP client from Koin;
     * the private factory functions keep no state and only build a request on the client they are
     * given.
     */
    companion object : KoinComponent {
        /**
         * Needs a Koin definition of OkHttpClient qualified with the name "PrenlyApi" before it is
         * called, or the get call fails; the instance itself is assembled by RestApiFactory from
         * the configuration and token storage.
         */
        fun getInstance(
            prenlyApiConfiguration: PrenlyApiConfiguration,
            contextTokenStorage: ContextTokenStorageProvider
        ): PrenlyRestApiImpl = RestApiFactory.createApi(
            prenlyApiConfiguration,
            contextTokenStorage,
            get<OkHttpClient>(named("PrenlyApi"))
        )

        // Completable calls are followed by a single Unit emission
        private fun createAddFavoritesRequest(titleId: Int, prenlyRestApi: PrenlyRestApi): Observable<Unit> =
            prenlyRestApi.addFavorite(titleId).andThen(Observable.just(Unit))

        /**
         * The headers map is forwarded unchanged; appConfiguration supplies the device OS and
         * Android release values.
         */
        private fun createAppConfigurationRequest(headers: Map<String, String>, prenlyRestApi: PrenlyRestApi) =
            prenlyRestApi.getAppConfiguration(headers)

        /**
         * redirectUri may be null and is forwarded as is.
         */
        private fun createAuthenticateAuthorizationCodeRequest(
            authorizationCode: String,
            redirectUri: String?,
            prenlyRestApi: PrenlyRestApi
        ) =
            prenlyRestApi.authenticateAuthorizationCode(authorizationCode, redirectUri)

        /**
         * As with the favorites request, subscribers see the Unit only after the token call
         * succeeds; an error ends the stream with no Unit.
         */
        private fun createAuthenticateTokenRequest(prenlyRestApi: PrenlyRestApi): Observable<Unit> =
            prenlyRestApi.authenticateToken().andThen(Observable.just(Unit))

        /**
         * askPolite is nullable and forwarded unchanged; the credentials are not stored anywhere
         * in this class.
         */
        private fun createAuthenticateUsernameRequest(
            username: String,
            password: String,
            askPolite: Boolean?,
            prenlyRestApi: PrenlyRestApi
        ) =
            prenlyRestApi.authenticateUsername(username, password, askPolite)

        /**
         * A null issueId is forwarded unchanged to the client.
         */
        private fun createCheckAccessRequest(issueId: String?, prenlyRestApi: PrenlyRestApi): Observable<Unit> =
            prenlyRestApi.checkAccess(issueId).andThen(Observable.just(Unit))

        private fun createCustomStringsRequest(locale: String, prenlyApiRest: PrenlyRestApi) =
            prenlyApiRest.getCustomStrings(locale)

        private fun createTransferFavoritesRequest(prenlyRestApi: PrenlyRestApi) =
            prenlyRestApi.transferFavorites()

        /**
         * This and the other factories taking ContextTokenAwarePrenlyRestApi are only used through
         * cachedApiRequest, so their requests follow the cache token stream when one exists.
         */
        private fun createPodcastRequest(podcastSlug: String, cachedPrenlyApi: ContextTokenAwarePrenlyRestApi) =
            cachedPrenlyApi.getPodcast(podcastSlug)

        private fun createPodcastEpisodeRequest(
            podcastSlug: String,
            episodeSlug: String,
            cachedPrenlyApi: ContextTokenAwarePrenlyRestApi
        ) =
            cachedPrenlyApi.getPodcastEpisode(podcastSlug, episodeSlug)

        /**
         * userPreferredTitleId is nullable and passed straight through.
         */
        private fun createTitlesRequest(userPreferredTitleId: Int?, cachedPrenlyApi: ContextTokenAwarePrenlyRestApi) =
            cachedPrenlyApi.getTitles(userPreferredTitleId)

        /**
         * Episode audio uses the plain client, unlike the other podcast lookups, so it is fetched
         * independently of cache token changes.
         */
        private fun createPodcastEpisodeAudioRequest(
            podcastSlug: String,
            episodeSlug: String,
            prenlyApiRest: PrenlyRestApi
        ) =
            prenlyApiRest.getPodcastEpisodeAudio(podcastSlug, episodeSlug)

        private fun createTitleTransferListRequest(prenlyApiRest: PrenlyRestApi) =
            prenlyApiRest.getTitleTransferList()

        /**
         * Template names arrive already wrapped in CommaSeparatedList; the caller of
         * requestTemplateInfo does the wrapping.
         */
        private fun createTemplateInfoRequest(
            titleId: Int,
            template: CommaSeparatedList<String>,
            cachedPrenlyApi: ContextTokenAwarePrenlyRestApi
        ) =
            cachedPrenlyApi.getTemplate(titleId, template)

        private fun createUserDataJwtRequest(prenlyApiRest: PrenlyRestApi) =
            prenlyApiRest.userDataJwt()

        private fun createStartPageComponentArticlesRequest(
            componentId: Int,
            cachedPrenlyApi: ContextTokenAwarePrenlyRestApi
        ): Observable<StartPageArticleDataTO> =
            cachedPrenlyApi.getStartPageComponentArticles(componentId)

        private fun createStartPagePodcastEpisodeRequest(
            componentId: Int,
            cachedPrenlyApi: ContextTokenAwarePrenlyRestApi
        ): Observable<PodcastStartPageEpisodeResultTO> =
            cachedPrenlyApi.getStartPagePodcastEpisode(componentId)

        private fun createPutPushNotificationSettingsRequest(
            pushRegistrationSettingsTO: PushRegistrationSettingsTO,
            prenlyApiRest: PrenlyRestApi
        ): Observable<PushRegistrationSettingsTO> {
            // The settings call returns a Single, so it is adapted before being returned.
            return prenlyApiRest.putPushNotificationSettings(pushRegistrationSettingsTO).toObservable()
        }

        private fun createPodcastsRequest(cachedPrenlyApi: ContextTokenAwarePrenlyRestApi): Observable<List<PodcastTO>> =
            cachedPrenlyApi.getPodcasts()

        private fun createUserDetailsRequest(prenlyApiRest: PrenlyRestApi) = prenlyApiRest.me()

        /**
         * The client call receives offset before limit, the reverse of this function's own
         * parameter order.
         */
        private fun createPodcastEpisodesRequest(
            podcastSlug: String,
            limit: Int,
            offset: Int,
            cachedPrenlyApi: ContextTokenAwarePrenlyRestApi
        ): Observable<List<PodcastEpisodeTO>> =
            cachedPrenlyApi.getPodcastEpisodes(podcastSlug, offset, limit)

        /**
         * Logout completes and then one Unit is emitted; cached token info is not cleared here,
         * that is the separate clearContextTokenInfo call.
         */
        private fun createLogoutRequest(prenlyApiRest: PrenlyRestApi): Observable<Unit> =
            prenlyApiRest.logout().andThen(Observable.just(Unit))

        /**
         * Same adaptation as the PUT variant: the Single is turned into an Observable.
         */
        private fun createPushNotificationSettingsRequest(prenlyApiRest: PrenlyRestApi): Observable<PushRegistrationSettingsTO> =
            prenlyApiRest.getPushNotificationSettings().toObservable()

        /**
         * cacheApi is the same context-token-aware client under another name.
         */
        private fun createIssuesRequest(titleId: Int,
                                        issueIds: CommaSeparatedList<String>,
                                        cacheApi: ContextTokenAwarePrenlyRestApi) =
            cacheApi.getIssuesLatest(titleId, issueIds)

        private fun createAllActiveAdsRequest(
            titleId: Int,
            cachedPrenlyApi: ContextTokenAwarePrenlyRestApi
        ): Observable<InterstitialAdsResponseTO> =
            cachedPrenlyApi.getAllActiveAds(titleId)

        private fun createRemoveFavoritesRequest(titleId: Int, prenlyApiRest: PrenlyRestApi): Observable<Unit> =
            prenlyApiRest.removeFavorite(titleId).andThen(Observable.just(Unit))

        /**
         * Here the Duration list is wrapped in CommaSeparatedList, whereas requestIssues and
         * requestTemplateInfo expect callers to pass an already wrapped list.
         */
        private fun createHistoricalIssuesRequest(
            titleId: Int,
            durations: List<Duration>,
            cachedPrenlyApi: ContextTokenAwarePrenlyRestApi
        ) =
            cachedPrenlyApi.getHistoricalIssues(titleId, CommaSeparatedList(durations))

        private fun createIssueMetadataRequest(issueId: String, cachedPrenlyApi: ContextTokenAwarePrenlyRestApi) =
            cachedPrenlyApi.getIssueMeta(issueId)

        /**
         * Article audio goes through the plain client, so it is fetched once per built request
         * rather than per cache token.
         */
        private fun createArticleAudioRequest(
            issueId: String,
            articleId: Int,
            prenlyApiRest: PrenlyRestApi
        ): Observable<ArticleAudioTO> =
            prenlyApiRest.getArticleAudio(issueId, articleId)
    }

    /**
     * Built once at construction with both clients; it is an inner class so it can read
     * cacheTokenManager from this instance.
     */
    private val restApiRequestExecutor = RestApiRequestExecutor(prenlyApiRest, cachedPrenlyApi)

    /**
     * Pattern yyyy-MM-dd zero-pads month and day, so month 3 and day 7 become 03 and 07. Joda
     * formatters are immutable, so this one instance serves every call.
     */
    private val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")

    /**
     * Extension on a nullable LocalDate: null yields null instead of a string, so an unset bound
     * stays unset.
     */
    private fun LocalDate?.formatApiDate(): String? = this?.toString(formatter)

    fun requestIssueMetadata(
        issueId: String
    ): Observable<IssueMetaDataResponseTO> {
        // The lambda only captures issueId; it is not run here but by the executor, possibly once
        // per cache token emission.
        val request = { cachedPrenlyApi:
                        ContextTokenAwarePrenlyRestApi ->
            createIssueMetadataRequest(
                issueId,
                cachedPrenlyApi
            )
        }
        // With an active token stream this Observable can emit metadata again each time the token
        // stream emits.
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    fun requestPodcasts(): Observable<List<PodcastTO>> {
        val request = { cachedPrenlyApi: ContextTokenAwarePrenlyRestApi -> createPodcastsRequest(cachedPrenlyApi) }
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    fun requestPodcast(podcastSlug: String): Observable<PodcastTO> {
        val request = { cachedPrenlyApi: ContextTokenAwarePrenlyRestApi -> createPodcastRequest(podcastSlug, cachedPrenlyApi) }
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    /**
     * Defaults request 20 episodes starting at offset 0.
     */
    fun requestPodcastEpisodes(
        podcastSlug: String,
        limit: Int = 20,
        offset: Int = 0
    ): Observable<List<PodcastEpisodeTO>> {
        val request = { cachedPrenlyApi: ContextTokenAwarePrenlyRestApi ->
            createPodcastEpisodesRequest(
                podcastSlug,
                limit,
                offset,
                cachedPrenlyApi
            )
        }
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    fun requestPodcastEpisode(podcastSlug: String, episodeSlug: String): Observable<PodcastEpisodeTO> {
        val request = { cachedPrenlyApi: ContextTokenAwarePrenlyRestApi ->
            createPodcastEpisodeRequest(
                podcastSlug,
                episodeSlug,
                cachedPrenlyApi
            )
        }
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    fun requestPodcastEpisodeAudio(podcastSlug: String, episodeSlug: String): Observable<PodcastEpisodeAudioTO> {
        val request = { prenlyApiRest: PrenlyRestApi ->
            createPodcastEpisodeAudioRequest(
                podcastSlug,
                episodeSlug,
                prenlyApiRest
            )
        }
        // The non-cached path builds the client Observable immediately and does not tie it to the
        // token stream.
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    /**
     * The parameter list puts toDate before fromDate while the client call receives fromDate
     * first; callers using positional arguments must follow this method's order.
     */
    fun requestIssueCollection(
        titleIds: CommaSeparatedList<Int>,
        limit: Int,
        offset: Int,
        toDate: LocalDate?,
        fromDate: LocalDate?
    ): Observable<IssueListTO> {
        // The dates are formatted inside the lambda, so with a token stream they are reformatted
        // from the same captured values on each emission.
        val request = { cachedPrenlyApi: ContextTokenAwarePrenlyRestApi ->
            cachedPrenlyApi.getIssueCollection(
                titleIds,
                limit,
                offset,
                fromDate.formatApiDate(),
                toDate.formatApiDate()
            )
        }
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    fun requestLatestIssues(titleId: Int, limit: Int): Observable<IssueListTO> {
        val request = { cachedPrenlyApi: ContextTokenAwarePrenlyRestApi -> cachedPrenlyApi.getLatestIssues(titleId, limit) }
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    /**
     * All four arguments go straight to the client without a companion factory.
     */
    fun getCarouselIssues(
        titleIds: CommaSeparatedList<Int>,
        numberOfDays: Int,
        startDay: Int,
        countIssuesPerTitle: Boolean
    ): Observable<IssueListTO> {
        val request = { cachedPrenlyApi: ContextTokenAwarePrenlyRestApi -> cachedPrenlyApi.getCarouselIssues(titleIds, numberOfDays, startDay, countIssuesPerTitle) }
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    fun requestIssues(titleId: Int, issueIds: CommaSeparatedList<String>): Observable<IssueListTO> {
        val request = { cacheApi: ContextTokenAwarePrenlyRestApi -> createIssuesRequest(titleId, issueIds, cacheApi) }
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    fun getHistoricalIssues(titleId: Int, durations: List<Duration>): Observable<IssueListTO> {
        val request = { cachedPrenlyApi: ContextTokenAwarePrenlyRestApi -> createHistoricalIssuesRequest(titleId, durations, cachedPrenlyApi) }
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    fun getAllActiveAds(titleId: Int): Observable<InterstitialAdsResponseTO> {
        val request = { cachedPrenlyApi: ContextTokenAwarePrenlyRestApi -> createAllActiveAdsRequest(titleId, cachedPrenlyApi) }
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    /**
     * Emits one Unit after the add call completes; an error from the server ends the stream
     * without it.
     */
    fun addFavorites(titleId: Int): Observable<Unit> {
        val request = { prenlyRestApi: PrenlyRestApi -> createAddFavoritesRequest(titleId, prenlyRestApi) }
        return restApiRequestExecutor.nonCachedApiRequest(request)

    }

    fun removeFavorites(titleId: Int): Observable<Unit> {
        val request = { prenlyApiRest: PrenlyRestApi -> createRemoveFavoritesRequest(titleId, prenlyApiRest)}
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    /**
     * ask_polite keeps its snake_case name here and is forwarded as the factory's askPolite.
     */
    fun authenticateUsername(username: String,
                                                  password: String,
                                                  ask_polite: Boolean?): Observable<AuthenticateAccessTokenResponseTO> {
        val request = { prenlyRestApi: PrenlyRestApi -> createAuthenticateUsernameRequest(username, password, ask_polite, prenlyRestApi) }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    fun authenticateToken(): Observable<Unit> {
        val request = { prenlyRestApi: PrenlyRestApi -> createAuthenticateTokenRequest(prenlyRestApi) }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    fun authenticateAuthorizationCode(authorizationCode: String, redirectUri: String?): Observable<AuthenticateAccessTokenResponseTO> {
        val request = { prenlyRestApi: PrenlyRestApi -> createAuthenticateAuthorizationCodeRequest(authorizationCode, redirectUri, prenlyRestApi) }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    fun getArticleAudio(issueId: String, articleId: Int): Observable<ArticleAudioTO> {
        val request = { prenlyApiRest: PrenlyRestApi -> createArticleAudioRequest(issueId, articleId, prenlyApiRest) }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    fun transferFavorites(): Observable<TransferredFavoritesTO> {
        val request = { prenlyRestApi: PrenlyRestApi -> createTransferFavoritesRequest(prenlyRestApi) }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    fun getUserDetails(): Observable<MeTO> {
        val request = { prenlyApiRest: PrenlyRestApi -> createUserDetailsRequest(prenlyApiRest) }
        return restApiRequestExecutor.nonCachedApiRequest(request)

    }

    /**
     * Title listing uses the cached path, so it can be re-requested whenever the cache token
     * stream emits.
     */
    fun requestTitles(userPreferredTitleId: Int?): Observable<AvailableTitlesListResponseTO> {
        val request = { cachedPrenlyApi: ContextTokenAwarePrenlyRestApi -> createTitlesRequest(userPreferredTitleId, cachedPrenlyApi) }
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    /**
     * Uses the plain client, so custom strings are fetched once per built request and not
     * re-fetched on token changes.
     */
    fun customStrings(locale: String): Observable<Map<String, CustomStringTO>> {
        val request = { prenlyApiRest: PrenlyRestApi -> createCustomStringsRequest(locale, prenlyApiRest) }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    fun getStartPageComponentArticles(
        componentId: Int
    ): Observable<StartPageArticleDataTO> {
        val request = { cachedPrenlyApi: ContextTokenAwarePrenlyRestApi -> createStartPageComponentArticlesRequest(componentId, cachedPrenlyApi) }
        return restApiRequestExecutor.cachedApiRequest(request)

    }

    fun requestStartPagePodcastEpisode(
        componentId: Int
    ): Observable<PodcastStartPageEpisodeResultTO> {
        val request = { cachedPrenlyApi: ContextTokenAwarePrenlyRestApi -> createStartPagePodcastEpisodeRequest(componentId, cachedPrenlyApi) }
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    fun requestTemplateInfo(
        titleId: Int,
        templateNames: CommaSeparatedList<String>
    ): Observable<TemplateResponseTO> {
        val request = { cachedPrenlyApi: ContextTokenAwarePrenlyRestApi -> createTemplateInfoRequest(titleId, templateNames, cachedPrenlyApi) }
        return restApiRequestExecutor.cachedApiRequest(request)
    }

    /**
     * Emits one Unit once the check call completes; an error from it reaches the subscriber as
     * onError and no Unit is emitted.
     */
    fun checkAccess(issueId: String?): Observable<Unit> {
        val request = { prenlyRestApi: PrenlyRestApi -> createCheckAccessRequest(issueId, prenlyRestApi) }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    fun logout(): Observable<Unit> {
        val request = { prenlyApiRest: PrenlyRestApi -> createLogoutRequest(prenlyApiRest) }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    /**
     * Build.VERSION.RELEASE is the Android version string of the device, sent beside the fixed OS
     * value; the map is rebuilt on each call.
     */
    fun appConfiguration(): Observable<AppConfigurationTO> {
        val requestMap: Map<String, String> = mapOf(
            "X-Prenly-Device-OS" to "android",
            "X-Prenly-System-Version" to Build.VERSION.RELEASE)
        val request = { prenlyRestApi: PrenlyRestApi -> createAppConfigurationRequest(requestMap, prenlyRestApi) }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    fun requestPutPushNotificationSettings(settings: PushRegistrationSettingsTO): Observable<PushRegistrationSettingsTO> {
        val request = { prenlyApiRest: PrenlyRestApi -> createPutPushNotificationSettingsRequest(settings, prenlyApiRest) }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    fun requestPushNotificationSettings(): Observable<PushRegistrationSettingsTO> {
        val request = { prenlyApiRest: PrenlyRestApi -> createPushNotificationSettingsRequest(prenlyApiRest) }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    /**
     * With a null manager this is a no-op; otherwise clearing is delegated to the manager.
     */
    fun clearContextTokenInfo() {
        cacheTokenManager?.clearCacheTokenInfo()
    }

    fun getUserDataJwt(): Observable<String> {
        val request = { prenlyApiRest: PrenlyRestApi -> createUserDataJwtRequest(prenlyApiRest) }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    /**
     * Search uses the plain client, so it is not tied to the token stream; the title list is
     * wrapped here and both date bounds may be null.
     */
    fun searchArchiveItems(
        enabledTitles: List<Int>,
        queryText: String,
        limit: Int,
        offset: Int,
        fromDate: LocalDate?,
        toDate: LocalDate?
    ): Observable<ArchiveSearchResultTO> {
        val request = { prenlyApiRest: PrenlyRestApi ->
            prenlyApiRest.getSearchIssues(
                CommaSeparatedList(enabledTitles),
                queryText,
                fromDate.formatApiDate(),
                toDate.formatApiDate(),
                limit,
                offset
            )
        }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    fun requestTitleTransferList(): Observable<TitleTransferListTO> {
        val request = { prenlyApiRest: PrenlyRestApi -> createTitleTransferListRequest(prenlyApiRest) }
        return restApiRequestExecutor.nonCachedApiRequest(request)
    }

    /*
     * The calls below block until the server answers and return the response text.
     */
    fun requestIssue(issueId: String, background: Boolean): String =
        restApiRequestExecutor.nonCachedApiRequest { it.getIssue(issueId, background).toObservable() }.blockingFirst()

    /**
     * The article ids are wrapped in CommaSeparatedList; blockingFirst holds the calling thread
     * until the first value arrives and rethrows any error, and a Single source gives exactly one
     * value or an error.
     */
    fun requestArticlesWithDocument(issueId: String, articleIds: Collection<Int>, background: Boolean): String =
        restApiRequestExecutor.nonCachedApiRequest {
            it.getArticlesWithDocument(issueId, CommaSeparatedList(articleIds), background).toObservable()
        }.blockingFirst()

    /**
     * prevBundleToken may be null and is forwarded unchanged.
     */
    fun requestBundleToken(issueId: String, prevBundleToken: String?, background: Boolean): String =
        restApiRequestExecutor.nonCachedApiRequest { it.getBundleToken(issueId, prevBundleToken, background).toObservable() }.blockingFirst()

    /**
     * Wraps the title id list and blocks like the calls above.
     */
    fun requestTitleGroups(titleIds: List<Int>): String =
        restApiRequestExecutor.nonCachedApiRequest { it.getTitleGroups(CommaSeparatedList(titleIds)).toObservable() }.blockingFirst()

    /**
     * deviceInfo is passed to the client as given.
     */
    fun requestSupportCode(deviceInfo: Map<String, String>): String =
        restApiRequestExecutor.nonCachedApiRequest { it.getSupportCode(deviceInfo).toObservable() }.blockingFirst()

    fun shareArticle(issueId: String, articleId: Int): String =
        restApiRequestExecutor.nonCachedApiRequest { it.shareArticle(issueId, articleId).toObservable() }.blockingFirst()

    fun shareSpread(spreadId: Int): String =
        restApiRequestExecutor.nonCachedApiRequest { it.shareSpread(spreadId).toObservable() }.blockingFirst()

    /**
     * Completes when the server accepts the purchase; a refusal is thrown.
     */
    fun validatePurchase(purchase: Map<String, Any?>): String? {
        // The Completable is turned into one Unit so blockingFirst has a value to wait for; the
        // emitted Unit itself is discarded.
        restApiRequestExecutor.nonCachedApiRequest { it.validatePurchase(purchase).andThen(Observable.just(Unit)) }.blockingFirst()
        // The only normal result is null, so callers learn of success only by the absence of an
        // exception.
        return null
    }

    /**
     * Holds both clients, so each public method picks its path only by which lambda type it passes
     * in.
     */
    inner class RestApiRequestExecutor(
        private val nonCachedApi: PrenlyRestApi,
        private val cachedApi: ContextTokenAwarePrenlyRestApi) {

        // With a token manager, each cache token emission triggers the request on the cached API
        fun <T : Any> cachedApiRequest(requestBuilder: (cachedPrenlyApi: ContextTokenAwarePrenlyRestApi) -> Observable<T>): Observable<T> {
            // A null manager and a null stream from the manager both fall back to a single direct
            // request.
            val contextTokenStream = cacheTokenManager?.requestCacheTokenStream()
            if (contextTokenStream != null) {
                // The token value is ignored; each emission builds a fresh request on the same
                // cached client and flatMap merges the results, so a response for an earlier token
                // may arrive after one for a later token, and an error from any of them ends the
                // whole stream.
                return contextTokenStream.flatMap { requestBuilder(cachedApi) }
            } else {
                // Without a token stream the request Observable is returned as built, behaving
                // like the non-cached path apart from the client used.
                return requestBuilder(cachedApi)
            }
        }

        /**
         * No token handling: the builder runs immediately against the plain client and its
         * Observable is returned unchanged.
         */
        fun <T : Any> nonCachedApiRequest(requestBuilder: (prenlyApi: PrenlyRestApi) -> Observable<T>): Observable<T> =
            requestBuilder(nonCachedApi)
    }

}
