/*
 * Shows a full-screen upgrade prompt through ForceUpgradeScreen and finishes the activity when
 * that screen's callback runs; callers start it with buildIntent.
 */
package se.synenia.media.reader.screens.forceupgrade

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity

import se.synenia.media.reader.ui.theme.setPrenlyContent

class ForceUpgradeActivity : ComponentActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setPrenlyContent { ForceUpgradeScreen { finish() } }
    }

    companion object {
        @JvmStatic
        fun buildIntent(context: Context): Intent {
            // CLEAR_TASK together with NEW_TASK clears the existing task, so this becomes its only
            // activity and Back cannot return to earlier screens.
            return Intent(context, ForceUpgradeActivity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            )
        }
    }
}
