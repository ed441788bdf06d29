package se.synenia.repository

import contentserver.ContentServer
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.ksp.generated.se_synenia_prenlyapi_di_module_ApiKoinModule
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.synenia.media.reader.app.FlavorConfigBase
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.PushRegistrationSettings
import se.synenia.prenly.domain.model.SubscriptionPurchaseValidationParams
import se.synenia.prenly.domain.model.User
import se.synenia.prenly.domain.model.net.DataResult
import se.synenia.prenly.domain.model.net.jsonrpc.TitlesRequestParams
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig
import se.synenia.prenlyapi.api.ContextTokenInfo
import se.synenia.prenlyapi.api.PrenlyApiConfiguration
import se.synenia.prenlyapi.api.RestApiFactory
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import se.synenia.repository.configuration.ConfigurationRepository
import unnamed.IssueCacheProvider
import unnamed.PrenlyRepositoryImpl
import unnamed.TitleStorage
import java.util.concurrent.TimeUnit

/**
 * The configuration repository and the repository against the stand-in content server, with the
 * API module's Koin wiring and the app configuration's content URL. The app's storage is kept in
 * memory here (its providers need the Application class).
 */
@RunWith(RobolectricTestRunner::class)
class ContentRepositoryTest {

    companion object {
        private lateinit var server: ContentServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ContentServer.start(0)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    private class TestFlavor(override val contentUrlOverride: String?) : FlavorConfigBase() {
        override val clientId = ContentServer.CLIENT_ID
        override val clientSecret = ContentServer.CLIENT_SECRET
    }

    /** What the app keeps in its preferences and files, in memory. */
    private class Storage : StorageUtilsProvider, ContextTokenStorageProvider {
        var sessionToken = ""
        var appConfig: String? = null
        var storedAt = 0L
        var versionCode = 0
        var savedUser: User? = null
        var cacheToken = ""
        var tokenUser = ""
        var expires = 0L

        override fun setConfigurationCacheAsStale() { storedAt = 0 }
        override fun readStoredAppConfigVersionCode() = versionCode
        override fun readAppConfigStoredMillis() = storedAt
        override fun saveTitleGroupList(responseString: String) {}
        override fun saveIssueToDisk(identifier: IssueIdentifier, responseString: String, finalInfo: IssueInfo) {}
        override fun loadIssueFromDisk(issueIdentifier: IssueIdentifier): Issue? = null
        override fun clearStoredAppConfig() { appConfig = null }
        override fun readStoredAppConfig() = appConfig
        override fun saveAppConfigJson(appConfigurationString: String, timestamp: Long, versionCode: Int) {
            appConfig = appConfigurationString; storedAt = timestamp; this.versionCode = versionCode
        }
        override fun setSharingEnabled(isSharingEnabled: Boolean) {}
        override fun setGlobalEventData(globalEventData: Map<String, String>) {}
        override fun setUserCheckDate() {}
        override fun updateCachedUserInfoVersionCode() {}
        override fun setUser(user: User) { savedUser = user }
        override fun setPrenlyToken(token: String) { sessionToken = token }

        override fun saveContextTokenInfo(tokenValue: String, expires: Long) {
            cacheToken = tokenValue; tokenUser = sessionToken; this.expires = expires
        }
        override fun clearCacheTokenInfo() { cacheToken = ""; tokenUser = ""; expires = 0 }
        override fun getContextToken() = cacheToken
        override fun getTokenExpirationDate() = expires
        override fun getUserToken() = tokenUser
        override fun getPrenlyToken() = sessionToken
    }

    private class TestApiConfiguration(private val variant: AppVariantConfig, private val storage: Storage) : ApiConfiguration {
        override val authorizationToken get() = storage.sessionToken
        override val baseJsonRpcUrl get() = "$baseRestUrl/api/v2/"
        override val baseRestUrl get() = variant.customContentUrl!!
        override val clientId get() = variant.clientId
        override val clientSecret get() = variant.clientSecret
        override val deviceUuidString get() = "test-device_" + variant.clientId
        override val versionName get() = variant.versionName
    }

    private val storage = Storage()
    private var loggedOutLocally = 0
    private lateinit var configurationRepository: ConfigurationRepository
    private lateinit var repository: PrenlyRepositoryImpl
    private var appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun startApp(contentUrl: String) {
        appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(se_synenia_prenlyapi_di_module_ApiKoinModule, module {
                single<AppVariantConfig> { TestFlavor(contentUrl) }
                single<ApiConfiguration> { TestApiConfiguration(get(), storage) }
                single {
                    ConfigurationRepository(
                        storage, {}, {}, get(), get(), {}, storage, appScope
                    )
                }
            })
        }.koin
        configurationRepository = koin.get()
        repository = PrenlyRepositoryImpl(
            object : IssueCacheProvider {
                override fun get(issueIdentifier: IssueIdentifier): IssueInfo? = null
                override fun update(infoInfo: IssueInfo) {}
            },
            storage,
            object : AnalyticsProvider { override fun purchaseValidationFailed(errorCode: Int) {} },
            configurationRepository.configStore,
            object : UserManagerProvider { override fun logoutLocally() { loggedOutLocally++ } },
            object : EventBusProvider {
                override fun postSharingUrl(sharingLink: String) {}
                override fun postUserInfoUpdated(user: User) {}
                override fun postUserTokenUpdatedEvent(token: String) {}
            },
            object : CacheProvider {
                override fun saveCustomContent(stringResponse: String?) {}
                override val customStrings: String? = null
                override val customStringsSavedAt = 0L
            },
            object : TitleStorage { override fun setLocalFavorites(titleIds: List<Int>) {} }
        )
    }

    @Before
    fun setUp() = startApp(server.baseUrl())

    @After
    fun tearDown() = stopApp()

    private fun stopApp() {
        appScope.cancel()
        stopKoin()
    }

    private fun <T> Observable<DataResult<T>>.result(): DataResult<T> = blockingFirst()

    private fun login() = assertTrue(repository.authenticate("reader", "reader-pass", false).indicatesSuccess())

    @Test
    fun configurationIsFetchedStoredAndReadBack() {
        assertTrue(runBlocking { configurationRepository.fetchConfig(true) })
        val config = configurationRepository.configFlow.value!!
        assertEquals("Reader", config.appName)
        assertEquals(14, config.startPage!!.layout!!.parts.size + 1) // the "empty" part is not shown
        assertTrue(storage.appConfig!!.isNotEmpty())

        // A new start reads the stored configuration before anything is fetched.
        stopApp()
        startApp(server.baseUrl())
        val stored = configurationRepository.configFlow.value!!
        assertFalse(stored.fromServer)
        assertEquals(config.copy(fromServer = false, startPage = null), stored.copy(cmp = config.cmp, startPage = null))
        assertEquals(config.startPage!!.layout!!.parts, stored.startPage!!.layout!!.parts)
        assertTrue(repository.authModule is se.synenia.prenly.domain.model.UserPass)
    }

    @Test
    fun titlesAndIssuesAreListed() {
        val titles = repository.requestTitles(TitlesRequestParams.Builder().build()).result().data
        assertEquals(listOf("Morning Post", "Weekend Magazine"), titles.map { it.name })

        val latest = repository.requestLatestIssues(1, 3).result().data
        assertEquals(listOf("1001", "1002", "1003").sorted(), latest.mapNotNull { it.uid }.sorted())
        val collection = repository.requestIssueCollection(listOf(1, 2), 2, 0, null, null).result().data
        assertEquals(2, collection.issues.size)
        assertEquals(7, collection.totalCount)
    }

    @Test
    fun accessIsGrantedOrRefusedByTheServer() {
        assertTrue(repository.checkAccess("2003").result().indicatesSuccess())
        assertTrue(repository.checkAccess("1001").result().error is HttpError.SubscriptionRequired)
        login()
        assertTrue(repository.checkAccess("1001").result().indicatesSuccess())
        assertTrue(repository.checkAccess("2001").result().error is HttpError.AccessDeniedForUserError)
    }

    @Test
    fun loginReadsTheUserAndWrongPasswordFails() {
        val wrong = repository.authenticate("reader", "nope", false)
        assertTrue(wrong.error is HttpError.ValidationFailedError)
        assertEquals("", storage.sessionToken)

        login()
        assertNotEquals("", storage.sessionToken)
        assertTrue(repository.blockingRequestUserInfo().indicatesSuccess())
        assertTrue(storage.savedUser!!.isValid)
    }

    @Test
    fun favoritesPushSettingsAndArchiveSearch() {
        login()
        assertTrue(repository.addFavorites(2).result().indicatesSuccess())
        assertTrue(repository.requestTitleTransferList().result().indicatesSuccess())

        val settings = repository.getPushNotificationSettings().blockingGet().data
        val saved = repository.setPushNotificationSettings(
            PushRegistrationSettings(true, "push-token", settings.topics.map { it.copy(subscribed = true) }, setOf(1))
        ).blockingGet().data
        assertTrue(saved.notify)
        assertEquals("push-token", repository.getPushNotificationSettings().blockingGet().data.token)
        assertTrue(saved.topics.all { it.subscribed })

        val found = repository.searchArchiveItems(listOf(1, 2), "harbour", 10, 0, null, null).result().data
        assertTrue(found.searchResults.isNotEmpty())
    }

    @Test
    fun podcastsEpisodesAndArticleAudio() {
        assertEquals(listOf("morning-podcast"), runBlocking { repository.getPodcasts().first() }.data.map { it.slug })
        // Two episodes from the second one on: only the older episode is left.
        val episodes = runBlocking { repository.getPodcastEpisodes("morning-podcast", 2, 1).first() }.data
        assertEquals(listOf("episode-1"), episodes.map { it.slug })

        login()
        assertTrue(runBlocking { repository.getPodcastEpisodeAudio("morning-podcast", "episode-2").first() }.data.url.isNotEmpty())
        assertEquals(1, repository.getArticleAudio("1001", 10011).result().data.duration)
    }

    @Test
    fun issueDocumentsBundlesSharingAndPurchases() {
        login()
        val issue = repository.requestIssue(IssueIdentifier(1, "1001"), false)
        assertEquals(3, issue.data.articlesInfo.size)
        assertEquals(listOf(10011), repository.requestArticleWithDocument("1001", listOf(10011), false).data.map { it.id })
        assertTrue(repository.requestBundleToken(IssueIdentifier(1, "1001"), null, false).data.url!!.isNotEmpty())
        assertTrue(repository.requestTitleGroups(null).data.isNotEmpty())
        assertTrue(repository.shareArticle("1001", 10011).data.isNotEmpty())
        assertTrue(repository.requestSupportCode(mapOf("os" to "android")).data.isNotEmpty())

        // The store knows no such purchase: the server refuses it.
        val refused = repository.validatePurchase(
            SubscriptionPurchaseValidationParams("com.example.reader", "unknown-token", listOf("morning_post_monthly"))
        )
        assertTrue(refused.error is HttpError.PurchaseValidationFailedError)
    }

    @Test
    fun logoutEndsTheSession() {
        login()
        assertTrue(repository.logout().result().indicatesSuccess())
        // The server no longer takes the token, so a data request logs the user out locally.
        assertTrue(repository.checkAccess("1001").result().error is HttpError.InvalidAuthTokenError)
        assertEquals(1, loggedOutLocally)
    }

    @Test
    fun contextTokenIsFetchedAndRenewedWhenRefused() {
        val config = object : PrenlyApiConfiguration by KoinPlatform.getKoin().get<ApiConfiguration>() {
            override val contextTokenInfo = ContextTokenInfo(true, server.baseUrl())
        }
        val api = RestApiFactory.createApi(config, storage, KoinPlatform.getKoin().get<OkHttpClient>(named("PrenlyApi")))

        assertEquals(2, api.requestTitles(null).blockingFirst().titles.size)
        val firstToken = storage.cacheToken
        assertNotEquals("", firstToken)

        // A token the server does not know, but that looks valid here: the server refuses it and a
        // new one is fetched for the retried request.
        storage.cacheToken = "unknown-token"
        assertEquals(2, api.requestTitles(null).blockingFirst().titles.size)
        assertNotEquals("unknown-token", storage.cacheToken)
    }

    @Test
    fun unreachableServerIsReported() {
        stopApp()
        val stopped = ContentServer.start(0)
        val url = stopped.baseUrl()
        stopped.stop()
        startApp(url)

        assertTrue(repository.requestTitles(TitlesRequestParams.Builder().build()).result().error is HttpError.ServerUnreachableError)
        assertFalse(runBlocking { configurationRepository.fetchConfig(true) })
        // The home tab is told of the failed forced fetch (it shows the connection error view).
        val home = configurationRepository.homePageConfiguration.timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertTrue(home.isError && home.wasForcedFetch && home.startPage == null)
    }
}
