/*
 * Runs the data layer's jobs under Robolectric against the content server that AppUnderTest starts
 * once for the class. Results are checked on disk, in the caches and through the repository. Each
 * test starts work through a callback-taking API, lets AppUnderTest.idleUntil drive the work until
 * a captured flag or value is set, then asserts on what it captured. The server, the Koin
 * container and the repository singleton are process-wide; @After clears the last two so the next
 * test's Application builds a fresh graph.
 */
package se.synenia.media.reader.data

import android.net.NetworkCapabilities
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.database.TemplateInfoDataSource
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.event.SubscriptionRequiredEvent
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.job.DownloadIssueMediaJob
import se.synenia.media.reader.job.FetchIssueListsJob
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.titlemanager.api.TitleApi
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.PushRegistrationSettings
import se.synenia.prenly.domain.model.Repository
import unnamed.PrenlyRepositoryImpl
import se.synenia.media.reader.testapp.setOnline

/**
 * The data layer's jobs against the stand-in content server, through the app's own Koin graph (the
 * flavor's Application starts it), RepositoryFactory and the jobs on their queue.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class DataLayerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    /**
     * This is a getter, not a stored value: each read asks KoinPlatform for the current container,
     * which is replaced after stopKoin and the next Application start.
     */
    private val koin get() = KoinPlatform.getKoin()

    /**
     * Collects the issue identifier of every SubscriptionRequiredEvent it receives while
     * registered on the EventBus.
     */
    class Subscriber {
        val refused = mutableListOf<IssueIdentifier>()
        fun onEventUnconfinedThread(event: SubscriptionRequiredEvent) { refused += event.mIssueIdentifier }
    }

    /** Robolectric's default network has no internet capability; the device here is online. */
    @Before
    fun online() {
        setOnline()
    }

    /** The repository is one per process; each test makes a new Application, as a new process would. */
    @After
    fun stop() {
        // Koin is stopped first, then the repository singleton is cleared. The next Application
        // start then builds both anew instead of reusing objects tied to the old container.
        stopKoin()
        PrenlyRepositoryImpl.instance = null
    }

    private fun login(password: String = "reader-pass"): HttpError? {
        var result: Result<HttpError?>? = null
        // Wrapping the callback value in Result separates "not called yet" (result is null) from a
        // call with a null error, which login() returns to mean success.
        UserManager.startLoginFlow("reader", password, false) { result = Result.success(it) }
        AppUnderTest.idleUntil { result != null }
        return result!!.getOrThrow()
    }

    private fun logout() {
        UserManager.logoutLocally(false)
    }

    @Test
    fun titlesAndIssuesAreListed() {
        var titlesDone = false
        // Titles are fetched asynchronously, so the names are checked only after the completion
        // callback has set the flag.
        TitleCache.update(true) { _, _ -> titlesDone = true }
        AppUnderTest.idleUntil { titlesDone }
        assertEquals(listOf("Morning Post", "Weekend Magazine"), TitleCache.getTitleIds().map { TitleCache.getTitle(it).name })

        fetchIssueList(1, 2)
        // The identifiers are sorted so the check does not depend on the order of the cached list.
        assertEquals(listOf("1001", "1002", "1003"), IssueInfoCache.getIssueListCopy(1).map { it.identifier.issueId }.sorted())
    }

    private fun fetchIssueList(vararg titleIds: Int) {
        var fetched: List<Int>? = null
        // Only the success list is kept. fetched becomes non-null as soon as onDone runs, even
        // when every title ended in errors or was unchanged, so this helper waits for the job to
        // end without checking its outcome.
        Dispatch.async.bg(object : FetchIssueListsJob(titleIds.toList(), 3, null) {
            override fun onDone(success: List<Int>, unchanged: List<Int>, errors: Map<List<Int>, Throwable>) {
                fetched = success
            }
        })
        AppUnderTest.idleUntil { fetched != null }
    }

    private fun downloadBundle(ii: IssueIdentifier): Array<out IssueIdentifier> {
        var done: Array<out IssueIdentifier>? = null
        var failed: Throwable? = null
        IssueDownloadService.forIssue(ii).with(object : IssueDownloadService.DownloadCallback() {
            override fun onDownloaded(issueIdentifiers: Array<IssueIdentifier>) { done = issueIdentifiers }
            override fun onFail(throwable: Throwable) { failed = throwable }
        }).automaticDownload()
        // The wait ends on either callback. The test then fails if onFail ran, which ensures done
        // was set before it is read.
        AppUnderTest.idleUntil { done != null || failed != null }
        assertNull(failed)
        return done!!
    }

    @Test
    fun freeBundleIsDownloadedAndUnpacked() {
        val ii = IssueIdentifier(2, "2003")
        assertEquals(listOf(ii), downloadBundle(ii).toList())
        assertTrue(File(StorageUtils.getIssueDir(ii), "issue.json").isFile)
        assertTrue(File(StorageUtils.getMediaDir(ii)).list()!!.isNotEmpty())
        assertTrue(File(StorageUtils.getSchemaPath("article")).isFile)
        assertTrue(StorageUtils.isTemplateDownloaded(2, TemplateInfoDataSource.getTemplateInfoList(2).single().checksum))
        assertTrue(IssueInfoCache.get(ii)!!.isAvailableOffline)
        assertEquals(3, PrenlyIssueManager.getInstance().localLoadFullIssue(ii).blockingFirst().data!!.articles.size)
    }

    /** Starts [ii]'s download with [start] (open or fetch), waits for it to end and returns the issue it made ready. */
    private fun readyIssue(ii: IssueIdentifier, start: (IssueDownloadService.IssueFetcher) -> Unit): Issue {
        var ready: Issue? = null
        var downloaded = false
        var failed = false
        start(IssueDownloadService.forIssue(ii).with(object : IssueDownloadService.Callback {
            override fun onIssueReady(contextIssueIdentifier: IssueIdentifier, issue: Issue, partId: Int, articleId: Int, pageNr: Int) { ready = issue }
            override fun onDownloaded(issueIdentifiers: Array<IssueIdentifier>) { downloaded = true }
            override fun onFail(throwable: Throwable) { failed = true }
        }))
        // The wait ends on onDownloaded or onFail, not on onIssueReady. ready!! throws if the
        // issue was not reported ready before the download ended.
        AppUnderTest.idleUntil { downloaded || failed }
        assertFalse(failed)
        return ready!!
    }

    @Test
    fun subscribedIssueIsOpened() {
        assertNull(login())
        val ii = IssueIdentifier(1, "1003")
        assertEquals(ii, readyIssue(ii) { it.open() }.identifier)
        assertEquals(3, File(StorageUtils.getMediaDir(ii)).list()!!.size)
        assertTrue(File(StorageUtils.getSchemaPath("article")).isFile)
    }

    @Test
    fun insertIssueIsFetchedWithItsIssue() {
        val ii = IssueIdentifier(2, "2003")
        val ready = readyIssue(ii) { it.fetch() }
        val insert = IssueIdentifier(2, "2103")
        assertEquals(listOf(insert), ready.getInsertedIssues().map { it.identifier })
        assertTrue(File(StorageUtils.getMediaDir(insert)).list()!!.isNotEmpty())
    }

    @Test
    fun mediaJobWithoutAdapterSavesInTheIssueMediaDir() {
        val ii = IssueIdentifier(2, "2003")
        fetchIssueList(2)
        val media = IssueInfoCache.get(ii)!!.thumbnail!!
        // The job is queued with no adapter. The only check is that idleUntil ends once the
        // thumbnail file appears at the issue's media path.
        Dispatch.async.bg(DownloadIssueMediaJob(2, 0, false, DownloadIssueMediaJob.singleton(ii, media), null, false))
        AppUnderTest.idleUntil { File(StorageUtils.getMediaPath(ii, media)).isFile }
    }

    @Test
    fun paidIssueIsRefusedWithoutSubscription() {
        logout()
        val ii = IssueIdentifier(1, "1002")
        fetchIssueList(1)
        // The subscriber is registered before the download so the refusal event raised during it
        // is caught. It is unregistered before the assertions so later events do not reach it.
        val subscriber = Subscriber().also { EventBus.getDefault().register(it) }
        var failed: Throwable? = null
        IssueDownloadService.forIssue(ii).with(object : IssueDownloadService.DownloadCallback() {
            override fun onFail(throwable: Throwable) { failed = throwable }
        }).automaticDownload()
        AppUnderTest.idleUntil { failed != null }
        EventBus.getDefault().unregister(subscriber)
        assertFalse(File(StorageUtils.getIssueDir(ii), "issue.json").exists())
        assertEquals(listOf(ii), subscriber.refused)

        // Opened, it is neither marked nor reported as downloaded.
        var refused = false
        var downloaded = false
        IssueDownloadService.forIssue(ii).with(object : IssueDownloadService.Callback {
            override fun onAccessDenied() { refused = true }
            override fun onDownloaded(issueIdentifiers: Array<IssueIdentifier>) { downloaded = true }
        }).open()
        // The wait needs both the denial callback and the service having dropped its record for
        // the issue, so the offline check below sees the final state.
        AppUnderTest.idleUntil { refused && IssueDownloadService.getRecord(ii) == null }
        assertFalse(IssueInfoCache.get(ii)!!.isAvailableOffline)
        assertFalse(downloaded)
    }

    @Test
    fun loginUserFavoritePushSearchAndLogout() {
        logout()
        // A wrong password comes back as a validation error through the same callback instead of
        // throwing, and the user must stay logged out.
        assertTrue(login("nope") is HttpError.ValidationFailedError)
        assertFalse(UserManager.isLoggedIn())

        assertNull(login())
        assertTrue(UserManager.isLoggedIn())
        // login() returns at the login callback, but the user data becomes valid later; this waits
        // for it before the access checks.
        AppUnderTest.idleUntil { UserManager.getUser().isValid }
        val repository = koin.get<Repository>()
        assertTrue(repository.checkAccess("1001").blockingFirst().indicatesSuccess())

        assertTrue(koin.get<TitleApi>().addFavoriteRequest(2).blockingFirst().indicatesSuccess())
        val saved = repository.setPushNotificationSettings(PushRegistrationSettings(true, "push-token", emptyList(), setOf(1))).blockingGet()
        assertTrue(saved.data.notify)
        val found = PrenlyIssueManager.getInstance().searchArchiveItems(listOf(1, 2), "harbour", 10, 0, null, null)
        assertTrue(found.data.searchResults.isNotEmpty())

        // After a remote logout, the same repository object must report SubscriptionRequired for
        // an issue it granted before. Access therefore follows the current session, not an earlier
        // result.
        UserManager.logoutRemotely(false)
        assertFalse(UserManager.isLoggedIn())
        assertTrue(repository.checkAccess("1001").blockingFirst().error is HttpError.SubscriptionRequired)
    }
}
