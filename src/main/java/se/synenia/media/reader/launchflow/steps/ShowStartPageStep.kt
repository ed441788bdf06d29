/*
 * Brings up the start page as a launcher entry from the application context.
 */
package se.synenia.media.reader.launchflow.steps

import android.app.Application
import android.content.Intent
import org.koin.core.annotation.Factory
import se.synenia.media.reader.activity.StartPageActivity

@Factory(binds = [ShowStartPageStep::class])
class ShowStartPageStep(
    private val application: Application
) : Step() {
    override suspend fun execute() {
        // NEW_TASK is needed because the caller is not an activity; CLEAR_TOP with SINGLE_TOP
        // removes activities above an existing start page and delivers the intent to that instance
        // instead of stacking a new one.
        application.startActivity(
            Intent(application, StartPageActivity::class.java)
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                )
        )
    }
}
