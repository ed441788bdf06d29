/*
 * Drives the push listener service in Robolectric with built delivery intents, then checks the
 * result in the shadow notification manager and in WorkManager. The server is started once per
 * class. The app is launched before each test and Koin is stopped after it, so every test starts
 * with a new dependency graph. receive must run after launch so the service finds the app's
 * objects. Notifications are read through a getter, so every read sees the list as it stands at
 * that moment.
 */
package se.synenia.media.reader.pushmessages

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.IntentCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.net.DownloadFromPushWorker
import se.synenia.media.reader.testapp.AppUnderTest

/**
 * A push message as the messaging service hands it to the app: one with a title and body is posted
 * as a notification; a silent one queues the download of the issue it names and shows nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class PushMessageTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, not a stored value: each read asks the shadow notification manager again, so a
     * check made after receive sees what receive posted.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Before
    fun start() {
        AppUnderTest.launch()
    }

    @After
    fun stop() = stopKoin()

    /** A push as the messaging service delivers it to the app's listener service. */
    private fun receive(vararg data: Pair<String, String>) {
        // The action that messaging deliveries carry. Each pair becomes a string extra, the form
        // the message's data fields arrive in.
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE")
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        // create followed by startCommand runs the service's handling on the test thread, so the
        // notification or the work exists when receive returns.
        Robolectric.buildService(ReaderFcmListenerService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun aMessageIsPostedAsANotification() {
        receive("title" to "Breaking", "body" to "Something happened", "uid" to "m1")

        // single() also fails the test unless exactly one notification was posted.
        val notification = notifications.single()
        assertEquals("Breaking", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Something happened", notification.extras.getString(NotificationCompat.EXTRA_TEXT))
    }

    @Test
    fun aNewerMessageOpensWithItsOwnMetadata() {
        receive("title" to "Breaking", "body" to "Something happened", "uid" to "m1")
        receive("title" to "Update", "body" to "More happened", "uid" to "m2")

        // Two messages leave one notification. Its content intent must carry the second message's
        // metadata (m2), not the first one's.
        val opened = shadowOf(notifications.single().contentIntent).savedIntent
        val metadata = IntentCompat.getParcelableExtra(opened, NotificationUtils.INTENT_PUSH_MESSAGE_METADATA, PushMessageMetadata::class.java)
        assertEquals("m2", metadata?.uid)
        assertEquals("Update", metadata?.title)
    }

    @Test
    fun aSilentPushQueuesTheIssuesDownload() {
        receive("silent_push" to "1", "title" to "Not shown", "title_id" to "1", "issue_id" to "1001")

        // The work is looked up with the issue id "1001" as its unique work name. single()
        // requires exactly one entry under it.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("1001").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        assertTrue(work.tags.contains(DownloadFromPushWorker::class.java.name))
        // Nothing is posted, even though the silent push carries a title.
        assertTrue(notifications.isEmpty())
    }
}
