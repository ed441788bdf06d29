/*
 * Builds ConfigurationRepository and PrenlyRepositoryImpl by hand against a ContentServer on a
 * free local port, with a small Koin graph aimed at it. Storage the test does not read is replaced
 * by proxies that keep nothing, and the strings cache lives in memory. Each test starts from a
 * fetched configuration; strings are polled for until they arrive, then a second manager must read
 * them back from the cache.
 */
package unnamed

import contentserver.ContentServer
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.ksp.generated.se_synenia_prenlyapi_di_module_ApiKoinModule
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.synenia.media.reader.app.FlavorConfigBase
import se.synenia.media.reader.locale.AndroidPlatformLocaleHandler
import se.synenia.prenly.domain.model.CustomContent
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig
import se.synenia.repository.ApiConfiguration
import se.synenia.repository.CacheProvider
import se.synenia.repository.configuration.ConfigurationRepository

/**
 * The custom strings of the app locale against the stand-in content server: the configuration's
 * locale is chosen, its strings fetched, kept and read back by a later start.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class CustomStringsManagerTest {

    companion object {
        private lateinit var server: ContentServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ContentServer.start(0)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Client id and secret are the ones the server checks; contentUrlOverride is a getter, so it
     * reads server on each call rather than when the object is built.
     */
    private object Flavor : FlavorConfigBase() {
        override val clientId = ContentServer.CLIENT_ID
        override val clientSecret = ContentServer.CLIENT_SECRET
        override val contentUrlOverride get() = server.baseUrl()
    }

    /** A stand-in for storage the test does not look at: it keeps nothing. */
    private inline fun <reified T> nothingKept(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        when (method.returnType) {
            // Answers by return type; a proxy returning null from an int, long or boolean method
            // throws, hence the primitive cases, and T must be an interface for Proxy.
            Int::class.javaPrimitiveType -> 0
            Long::class.javaPrimitiveType -> 0L
            Boolean::class.javaPrimitiveType -> false
            String::class.java -> ""
            else -> null
        }
    } as T

    /**
     * Keeps the last saved response and when it was saved; both managers share this object, so the
     * second sees what the first stored.
     */
    private val cache = object : CacheProvider {
        var saved: String? = null
        var savedAt = 0L
        override fun saveCustomContent(stringResponse: String?) {
            saved = stringResponse
            savedAt = System.currentTimeMillis()
        }
        override val customStrings get() = saved
        override val customStringsSavedAt get() = savedAt
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the others; the scope is handed to the
     * repository and the managers, and tearDown cancels it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var configurationRepository: ConfigurationRepository
    private lateinit var repository: PrenlyRepositoryImpl

    @Before
    fun setUp() {
        // UnconfinedTestDispatcher runs work sent to Main eagerly on the calling thread, so
        // nothing waits on the main looper; tearDown resets it.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(se_synenia_prenlyapi_di_module_ApiKoinModule, module {
                single<AppVariantConfig> { Flavor }
                single<ApiConfiguration> {
                    object : ApiConfiguration {
                        override val authorizationToken get() = ""
                        override val baseJsonRpcUrl get() = "$baseRestUrl/api/v2/"
                        override val baseRestUrl get() = server.baseUrl()
                        override val clientId get() = Flavor.clientId
                        override val clientSecret get() = Flavor.clientSecret
                        override val deviceUuidString get() = "test-device_" + Flavor.clientId
                        override val versionName get() = Flavor.versionName
                    }
                }
            })
        }.koin
        // Lambdas and nothing-keeping proxies fill the slots the test does not read; the scope is
        // the one the managers share.
        configurationRepository = ConfigurationRepository(nothingKept(), {}, {}, koin.get(), Flavor, {}, nothingKept(), scope)
        // Reads the configuration through configurationRepository.configStore, so both see the one
        // fetched configuration, and shares cache with the managers.
        repository = PrenlyRepositoryImpl(
            nothingKept(), nothingKept(), nothingKept(), configurationRepository.configStore,
            nothingKept(), nothingKept(), cache, nothingKept(),
        )
        // Every test needs the fetched configuration: its locales are what the manager chooses
        // from.
        assertTrue(runBlocking { configurationRepository.fetchConfig(true) })
    }

    @After
    fun tearDown() {
        scope.cancel()
        stopKoin()
        Dispatchers.resetMain()
    }

    private fun newManager() = CustomStringsManager(
        repository, configurationRepository, cache,
        AndroidPlatformLocaleHandler(RuntimeEnvironment.getApplication()), RepositoryImpl(), scope,
    )

    /**
     * Polls every 20 ms because the sync may finish on the scope's IO threads after
     * startAppLocaleSync returns; withTimeout fails the test after 10 seconds instead of letting
     * it hang.
     */
    private fun CustomStringsManager.await(key: String): CustomContent = runBlocking {
        withTimeout(10_000) {
            var content = findContent(key)
            while (content == null) {
                delay(20)
                content = findContent(key)
            }
            content
        }
    }

    @Test
    fun stringsOfTheAppLocaleAreFetchedKeptAndReadBack() {
        val manager = newManager()
        assertNull(manager.findContent("welcome_title"))

        // The configuration's locales are en and sv; the system prefers English.
        manager.setAppLocaleForCurrentlyOpenActivities()
        assertTrue(manager.defaultLocale.startsWith("en"))
        manager.startAppLocaleSync()

        assertEquals("Welcome to the reader", manager.await("welcome_title").value)
        assertEquals(CustomContent.StringType.URL, manager.findContent("support_url")!!.type)
        assertTrue(cache.saved!!.contains("Welcome to the reader"))

        // A later start reads the kept strings back without fetching them.
        val restarted = newManager()
        restarted.setAppLocaleForCurrentlyOpenActivities()
        // No await here: the restarted manager must find the string at once, so it can only come
        // from the cache the first manager filled.
        assertEquals(CustomContent.StringType.HTMLTEXT, restarted.findContent("about_html")!!.type)
    }
}
