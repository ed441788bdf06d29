/*
 * Launch step that applies the stored app locale and then starts locale syncing. It applies the
 * locale on the IO dispatcher. When that call returns true, it suspends until the tracker reports
 * a new non-null activity, and only then starts the sync.
 */
package se.synenia.media.reader.launchflow.steps

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.koin.core.annotation.Factory
import se.synenia.media.reader.activity.articlereader.GlobalContextTracker
import unnamed.CustomStringsManager

@Factory(binds = [SyncAppLocalesStep::class])
class SyncAppLocalesStep(
    private val customContentRepository: CustomStringsManager,
    private val globalContextTracker: GlobalContextTracker
) : Step() {
    override val minRequiredState = Lifecycle.State.CREATED

    override suspend fun execute() {
        // Read before the locale is applied, so the filter below can tell a recreated activity
        // apart from this one.
        val initialActivity = globalContextTracker.createdActivityFlow.value

        val expectActivityRecreate = withContext(Dispatchers.IO) {
            customContentRepository.setAppLocaleForCurrentlyOpenActivities()
        }

        if (expectActivityRecreate) {
            // Wait until an activity other than the initial one has been created
            globalContextTracker.createdActivityFlow
                .filter { it != null && it != initialActivity }
                .first()
        }

        customContentRepository.startAppLocaleSync()
    }
}
