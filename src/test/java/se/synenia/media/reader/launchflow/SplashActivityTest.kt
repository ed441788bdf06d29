/*
 * Checks the configuration-error path of SplashActivity: displayConfigResolutionError starts the
 * splash and suspends until the reader taps retry. The call runs on Dispatchers.Unconfined, so it
 * goes up to its suspension point at once. The test can then read the started intent, build the
 * activity from it, and see the suspension end on the click.
 */
package se.synenia.media.reader.launchflow

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.synenia.media.reader.R

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun configErrorWaitsOnTheSplashUntilRetry() {
        val app = RuntimeEnvironment.getApplication()
        // The launch step's call: it starts the splash with the error action and suspends.
        val waiting = CoroutineScope(Dispatchers.Unconfined).launch {
            SplashActivity.displayConfigResolutionError(app)
        }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, intent.component?.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        val errorView = splash.findViewById<View>(R.id.no_app_config_view)!!
        assertEquals(View.VISIBLE, errorView.visibility)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.progress_indicator)!!.visibility)
        // The call stays suspended while the error is shown.
        assertFalse(waiting.isCompleted)

        splash.findViewById<View>(R.id.retry_text)!!.performClick()
        // The retry click resumes the waiting call; under Unconfined it completes within
        // performClick.
        assertTrue(waiting.isCompleted)
        // After retry the error view is hidden and the progress indicator shown again.
        assertEquals(View.GONE, errorView.visibility)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.progress_indicator)!!.visibility)
    }
}
