/*
 * Runs the configuration repository and the content repository against a local content server,
 * taking both from the Koin instance of the ReaderApplication that Robolectric creates for each
 * test. The server starts once for the class; Koin is stopped after every test so the next
 * application can start its graph again.
 */
package se.synenia.repository

import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.SubscriptionPurchaseValidationParams
import se.synenia.prenly.domain.model.net.DataResult
import se.synenia.prenly.domain.model.net.jsonrpc.TitlesRequestParams
import se.synenia.prenlyapi.api.ContextTokenInfo
import se.synenia.prenlyapi.api.PrenlyApiConfiguration
import se.synenia.prenlyapi.api.RestApiFactory
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.RepositoryContextTokenStorageProvider
import se.synenia.media.reader.utils.RepositoryStorageUtilsProvider
import se.synenia.prenly.domain.model.Repository
import se.synenia.repository.configuration.ConfigurationRepository
import unnamed.PrenlyRepositoryImpl

/**
 * The configuration repository and the repository against the stand-in content server, as the app
 * wires them (its Koin graph, RepositoryFactory).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class ContentRepositoryTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    /**
     * Getters, not stored values: each read asks the Koin instance running now, so no test keeps
     * objects from an earlier test's graph.
     */
    private val koin get() = KoinPlatform.getKoin()
    private val configurationRepository get() = koin.get<ConfigurationRepository>()
    private val repository get() = koin.get<Repository>() as PrenlyRepositoryImpl

    /**
     * Koin refuses to start while an application is already started, so stopping it here lets the
     * next test's application start its own.
     */
    @After
    fun stop() = stopKoin()

    /** The configuration repository of a new start, built as OldRepositoryKoinModule builds it. */
    private fun newStart() = ConfigurationRepository(koin.get(), koin.get(), koin.get(), koin.get(), koin.get(), koin.get(),
        koin.get(), koin.get(named("APP_COROUTINE_SCOPE")))

    /**
     * blockingFirst throws if the Observable ends empty or with an error, so such a reply fails
     * the test.
     */
    private fun <T> Observable<DataResult<T>>.result(): DataResult<T> = blockingFirst()

    /**
     * Fails the test at once if the login fails; later calls in the test are made as this user.
     */
    private fun login() = assertTrue(repository.authenticate("reader", "reader-pass", false).indicatesSuccess())

    @Test
    fun configurationIsFetchedStoredAndReadBack() {
        assertTrue(runBlocking { configurationRepository.fetchConfig(true) })
        val config = configurationRepository.configFlow.value!!
        assertEquals("Reader", config.appName)
        // With the empty part dropped, parts must hold 13 entries: 13 + 1 = 14.
        assertEquals(14, config.startPage!!.layout!!.parts.size + 1) // the "empty" part is not shown
        assertTrue(RepositoryStorageUtilsProvider.readStoredAppConfig()!!.isNotEmpty())

        // A new start reads the stored configuration before anything is fetched.
        val stored = newStart().configFlow.value!!
        assertFalse(stored.fromServer)
        // With fromServer and startPage left out and cmp taken from the fetched config, every
        // other field must come back from storage unchanged.
        assertEquals(config.copy(fromServer = false, startPage = null), stored.copy(cmp = config.cmp, startPage = null))
        assertEquals(config.startPage!!.layout!!.parts, stored.startPage!!.layout!!.parts)
        assertTrue(repository.authModule is se.synenia.prenly.domain.model.UserPass)
    }

    @Test
    fun accessIsGrantedOrRefusedByTheServer() {
        // 2003 opens without a login, 1001 is refused until the user logs in, and 2001 stays
        // closed even to the user, so the two refusals must be different errors.
        assertTrue(repository.checkAccess("2003").result().indicatesSuccess())
        assertTrue(repository.checkAccess("1001").result().error is HttpError.SubscriptionRequired)
        login()
        assertTrue(repository.checkAccess("1001").result().indicatesSuccess())
        assertTrue(repository.checkAccess("2001").result().error is HttpError.AccessDeniedForUserError)
    }

    @Test
    fun podcastsEpisodesAndArticleAudio() {
        assertEquals(listOf("morning-podcast"), runBlocking { repository.getPodcasts().first() }.data.map { it.slug })
        // Two episodes from the second one on: only the older episode is left.
        val episodes = runBlocking { repository.getPodcastEpisodes("morning-podcast", 2, 1).first() }.data
        assertEquals(listOf("episode-1"), episodes.map { it.slug })

        login()
        assertTrue(runBlocking { repository.getPodcastEpisodeAudio("morning-podcast", "episode-2").first() }.data.url.isNotEmpty())
        // Arguments are the issue id and the article id; article 10011 must report a duration of
        // 1.
        assertEquals(1, repository.getArticleAudio("1001", 10011).result().data.duration)
    }

    @Test
    fun issueDocumentsBundlesSharingAndPurchases() {
        login()
        // These calls return their DataResult directly rather than an Observable, so no result()
        // is needed; they all use issue 1001 and its article 10011.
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
        assertFalse(UserManager.isLoggedIn())
    }

    @Test
    fun contextTokenIsFetchedAndRenewedWhenRefused() {
        // Delegates every member to the app's ApiConfiguration from Koin and overrides only
        // contextTokenInfo, pointing it at the test server.
        val config = object : PrenlyApiConfiguration by KoinPlatform.getKoin().get<ApiConfiguration>() {
            override val contextTokenInfo = ContextTokenInfo(true, AppUnderTest.server.baseUrl())
        }
        // The app's context token storage, handed to the API, so the test can read and replace the
        // token it keeps.
        val storage = RepositoryContextTokenStorageProvider
        val api = RestApiFactory.createApi(config, storage, KoinPlatform.getKoin().get<OkHttpClient>(named("PrenlyApi")))

        assertEquals(2, api.requestTitles(null).blockingFirst().titles.size)
        assertNotEquals("", storage.getContextToken())

        // A token the server does not know, but that looks valid here: the server refuses it and a
        // new one is fetched for the retried request.
        storage.saveContextTokenInfo("unknown-token", storage.getTokenExpirationDate())
        assertEquals(2, api.requestTitles(null).blockingFirst().titles.size)
        assertNotEquals("unknown-token", storage.getContextToken())
    }
}
