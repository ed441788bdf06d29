/*
 * Points the app at a local port where nothing listens, then checks that requests and
 * configuration fetches fail as unreachable. It also checks that a download of an issue not on
 * disk fails without writing anything. The property is set in @BeforeClass, before Robolectric
 * creates the first test's ReaderApplication, so the Koin graph is built with that content URL.
 * Koin is stopped after each test, so every test's Application builds the graph again from the
 * same property.
 */
package se.synenia.media.reader.data

import android.net.NetworkCapabilities
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.flavor.ReaderFlavorConfig
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Repository
import se.synenia.prenly.domain.model.net.jsonrpc.TitlesRequestParams
import se.synenia.repository.configuration.ConfigurationRepository
import se.synenia.media.reader.testapp.setOnline

/**
 * The app with its content URL setting pointing at a port where no server listens (set before the
 * Application is made; this class runs in its own JVM): the device is online, the server is not.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class UnreachableServerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAtAClosedPort() {
            // Binding port 0 lets the system choose a free port; use closes the socket at once, so
            // nothing is listening there when the app connects.
            val port = ServerSocket(0).use { it.localPort }
            System.setProperty(ReaderFlavorConfig.CONTENT_URL_PROPERTY, "http://127.0.0.1:$port")
        }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun requestsAndConfigurationFailAsUnreachable() {
        val repository = KoinPlatform.getKoin().get<Repository>()
        // The repository reports the failure in the result's error field instead of throwing.
        val titles = repository.requestTitles(TitlesRequestParams.Builder().build()).blockingFirst()
        assertTrue(titles.error is HttpError.ServerUnreachableError)
        // fetchConfig returns false, rather than throwing, when the server cannot be reached.
        assertFalse(runBlocking { KoinPlatform.getKoin().get<ConfigurationRepository>().fetchConfig(true) })
    }

    @Test
    fun issueNotOnDiskFailsToDownload() {
        // Marks the device online, so the download is attempted against the closed port.
        setOnline()

        val ii = IssueIdentifier(2, "2001")
        var failed: Throwable? = null
        IssueDownloadService.forIssue(ii).with(object : IssueDownloadService.DownloadCallback() {
            override fun onFail(throwable: Throwable) { failed = throwable }
        }).automaticDownload()
        AppUnderTest.idleUntil { failed != null }
        // No issue.json in the issue directory means nothing was unpacked.
        assertFalse(File(StorageUtils.getIssueDir(ii), "issue.json").exists())
    }
}
