/*
 * Builds the app's alert inside a Robolectric activity, reads its views by id to check the title,
 * the message, the OK label and the hidden cancel button, then clicks OK and checks which object
 * the listener receives.
 */
package se.synenia.media.reader.utils

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import se.synenia.media.reader.R

@RunWith(RobolectricTestRunner::class)
class PrenlyDialogBuilderTest {

    @Test
    fun alertShowsItsTextsAndOnlyTheButtonsWithAListener() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The AppCompat theme is set before setup runs onCreate, because AppCompat views need it
        // when they inflate.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        var pressed: Any? = null

        // Only onOk is passed, so the cancel button has no listener and is expected to be GONE.
        val dialog = PrenlyDialogBuilder(
            activity, title = "Delete issue?", message = "It can be downloaded again.",
            onOk = { pressed = it }, okButtonLabel = "Delete",
        ).show()
        dialog.show()

        assertEquals("Delete issue?", dialog.findViewById<TextView>(R.id.title_label)!!.text.toString())
        assertEquals("It can be downloaded again.", dialog.findViewById<TextView>(R.id.message_label)!!.text.toString())
        assertEquals(View.GONE, dialog.findViewById<Button>(R.id.cancel_button)!!.visibility)
        val ok = dialog.findViewById<Button>(R.id.ok_button)!!
        assertEquals("Delete", ok.text.toString())
        ok.performClick()
        // The OK listener receives the dialog itself; assertSame checks identity, not equality.
        assertSame(dialog, pressed)
    }
}
