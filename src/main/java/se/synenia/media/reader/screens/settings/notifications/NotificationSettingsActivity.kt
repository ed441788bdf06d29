/*
 * Hosts NotificationSettingsFragment in the layout's container. It reads the initial-view flag
 * from the launching intent, which buildIntent puts there, and passes it on to the fragment's
 * arguments. On finish it plays a slide-out animation.
 */
package se.synenia.media.reader.screens.settings.notifications

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ActivityNotificationSettingsBinding

class NotificationSettingsActivity : AppCompatActivity(R.layout.activity_notification_settings) {

    companion object {
        /**
         * This key is shared by buildIntent, which writes the extra, and isInitialView, which
         * reads it.
         */
        private const val EXTRA_INITIAL_VIEW = "inital_view"

        fun buildIntent(context: Context, initialView: Boolean = false): Intent {
            return Intent(context, NotificationSettingsActivity::class.java)
                .putExtra(EXTRA_INITIAL_VIEW, initialView)
        }

        /**
         * The flag is false when the intent carries no such extra.
         */
        private fun NotificationSettingsActivity.isInitialView(): Boolean {
            return intent.getBooleanExtra(EXTRA_INITIAL_VIEW, false)
        }
    }

    override fun finish() {
        super.finish()
        // On API 34 and newer the close transition is set with overrideActivityTransition, while
        // older versions fall back to the deprecated per-call override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE,
                R.anim.slide_in_left,
                R.anim.slide_out_right,
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val views = ActivityNotificationSettingsBinding.inflate(layoutInflater)
        // After recreation the fragment manager restores the earlier fragment, so this check keeps
        // a second copy from being added to the same container.
        if (supportFragmentManager.findFragmentById(views.container.id) == null) {
            supportFragmentManager.commit {
                add(
                    views.container.id,
                    NotificationSettingsFragment.newInstance(
                        initialView = isInitialView(),
                    )
                )
            }
        }
    }
}
