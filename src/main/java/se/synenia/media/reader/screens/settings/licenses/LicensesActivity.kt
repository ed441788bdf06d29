/*
 * Android screen that shows the app's library licenses: onCreate hands Compose content to
 * setPrenlyContent, and buildIntent gives callers an explicit intent for starting it.
 */
package se.synenia.media.reader.screens.settings.licenses

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import se.synenia.media.reader.ui.theme.setPrenlyContent

class LicensesActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setPrenlyContent(content = LicensesActivityComposables.licensesContentLambda)
    }

    companion object {
        fun buildIntent(context: Context): Intent {
            return Intent(context, LicensesActivity::class.java)
        }
    }
}
