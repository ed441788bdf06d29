/*
 * Shows TtsModalDialog over a bare FragmentActivity and checks its title, the intents started by
 * its two buttons, and that the close button removes it. The main looper is idled after show and
 * after close so the fragment transactions run before the view or the fragment manager is read.
 * Robolectric's shadow records started activities, which nextStartedActivity hands out one at a
 * time.
 */
package se.synenia.media.reader.dialog

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import se.synenia.media.reader.R

/** The text-to-speech help dialog: its texts, the store and settings buttons, the close button. */
@RunWith(RobolectricTestRunner::class)
class TtsModalDialogTest {

    @Test
    fun showsHelpOpensStoreAndSettingsAndCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = TtsModalDialog()
        dialog.show(activity)
        ShadowLooper.idleMainLooper()
        val view = dialog.requireView()

        // The title string comes from the base module's resources, not from this module's R.
        assertEquals(
            activity.getString(se.synenia.media.reader.base.R.string.tts_modal_dialog_title),
            view.findViewById<TextView>(R.id.title_text)!!.text.toString()
        )

        view.findViewById<View>(R.id.google_tts_button)!!.performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link names the speech engine's package in its id query parameter.
        assertEquals("com.google.android.tts", store.data?.getQueryParameter("id"))

        view.findViewById<View>(R.id.settings_button)!!.performClick()
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity).nextStartedActivity.action)

        view.findViewById<View>(R.id.close_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        // Once the close has been run through, no fragment remains under the dialog's own tag.
        assertNull(activity.supportFragmentManager.findFragmentByTag(dialog.getDialogTag()))
    }
}
