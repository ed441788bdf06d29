/*
 * Harness for Robolectric tests that start the reader app as a user does. startServer starts one
 * content server for the JVM and puts its base URL in the system property named by
 * ReaderFlavorConfig.CONTENT_URL_PROPERTY. The two polling helpers run the main looper until a
 * condition holds: idleUntil moves the looper clock 20 ms a round, idleRounds leaves it. launch
 * first prepares process-wide state (Compose's dispatcher, the network, native graphics, the
 * startup provider, the media session relay and the audio service binding), then builds the splash
 * and follows started intents until the start page is asked for.
 */
package se.synenia.media.reader.testapp

import android.content.ComponentName
import android.graphics.Bitmap
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.media.MediaBrowserServiceCompat
import androidx.startup.InitializationProvider
import contentserver.ContentServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.nio.ByteBuffer
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import se.synenia.media.audio.service.AudioService
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.flavor.ReaderFlavorConfig
import se.synenia.media.reader.launchflow.SplashActivity

/**
 * The app as a user starts it, for tests that run under @Config(application = ReaderApplication::class):
 * one stand-in content server for the process, which the content URL setting points at (call
 * [startServer] in @BeforeClass, before the Application is made), and a launch from the splash to the
 * start page. Tests stop Koin in @After, since each test makes a new Application that starts it again.
 */
object AppUnderTest {
    /**
     * Set once per JVM by startServer; the private setter keeps tests from replacing it.
     */
    lateinit var server: ContentServer
        private set

    @JvmStatic
    fun startServer() {
        // A later call, such as another test class's @BeforeClass, reuses the running server.
        if (::server.isInitialized) return
        server = ContentServer.start(0)
        // The property has to be set before the Application is made, which is why startServer
        // belongs in @BeforeClass.
        System.setProperty(ReaderFlavorConfig.CONTENT_URL_PROPERTY, server.baseUrl())
    }

    /**
     * Runs the main looper until [done] holds, its clock moving 20 ms a round as time passes on a
     * device (delayed messages run when they are due), for at most 1000 rounds: counted in the app's
     * own rounds, not the machine's seconds, as a round on a loaded machine can take seconds.
     */
    fun idleUntil(done: () -> Boolean) {
        // 1000 rounds of 20 ms move the looper clock by at most 20 s of device time; the real
        // sleep gives background threads time to post their results.
        repeat(1000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // One last check after the final round, so a condition met in the last idle still passes.
        assertTrue("timed out", done())
    }

    /**
     * Runs the main looper until [done] holds, for at most 1000 rounds, its clock Robolectric's (for
     * screens drawn in native graphics mode, where a moving clock runs ahead of the drawing).
     */
    fun idleRounds(done: () -> Boolean) {
        repeat(1000) {
            if (done()) return
            // idle runs only messages already due and leaves the clock alone, so delayed messages
            // stay pending.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    /**
     * What the system does when the app is started from its launcher icon, up to the start page: an
     * online network (Robolectric's default has no internet capability), the manifest's startup provider, the audio service's binding for the players, the splash with the
     * launch flow (its new intents delivered, the activity recreated when the app's language is set).
     * Returns the start page's controller, set up.
     */
    fun launch(): ActivityController<StartPageActivity> {
        val app = RuntimeEnvironment.getApplication()
        // Compose's main dispatcher is process-wide: a dispatch or frame it asked for as an earlier app start
        // in this JVM ended was dropped with the looper's messages (Robolectric clears them between tests),
        // and it would wait on that for good, running none of this app's Compose coroutines; it runs now.
        val compose = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        (compose.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(compose) as Choreographer.FrameCallback)
            .doFrame(SystemClock.uptimeMillis() * 1_000_000)
        // Done before any app component starts, so the first connectivity check already sees
        // internet.
        setOnline()
        // Robolectric's native graphics look up their JNI classes on first use; done here, on the main
        // thread, so that no image decoding thread of the app does it (there the lookup can fail and abort).
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        // Runs the androidx startup initializers as the manifest's provider would on a device,
        // under the app's startup authority.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "se.synenia.media.reader.androidx-startup")
        // Installed before the audio service is set up, so the sessions made from here on go
        // through the relay.
        MediaSessionRelay.install(app)
        val audioService = Robolectric.setupService(AudioService::class.java)
        // A bind to AudioService gets this instance's browser binder, so the players bound during
        // launch talk to the service set up here.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AudioService::class.java),
            audioService.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)),
        )
        // Started with ACTION_MAIN, the intent a launcher sends.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        // The locales before the launch flow runs; a change means the flow set the app's language.
        val locales = AppCompatDelegate.getApplicationLocales()
        var recreated = false
        // The first started activity other than the splash; the loop ends once it is set.
        var next: Intent? = null
        idleUntil {
            val started = shadowOf(app).nextStartedActivity
            // The launch steps talk to the splash (remove it, show a config error) through new intents.
            if (started?.component?.className == SplashActivity::class.java.name) splash.newIntent(started)
            else if (started != null) next = started
            // Setting the app's language recreates the open activities, as the system does.
            if (!recreated && AppCompatDelegate.getApplicationLocales() != locales) {
                // Recreated only once, as the flag guards it; later rounds still see the changed
                // locales.
                splash.recreate()
                recreated = true
            }
            next != null
        }
        // Fails with the started component if the flow ended anywhere but the start page.
        check(next!!.component?.className == StartPageActivity::class.java.name) { "started ${next!!.component}" }
        // The start page is built from the intent the flow started, so it gets that intent's
        // extras.
        return Robolectric.buildActivity(StartPageActivity::class.java, next).setup()
    }
}
