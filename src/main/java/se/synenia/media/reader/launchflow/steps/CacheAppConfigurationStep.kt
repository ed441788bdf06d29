package se.synenia.media.reader.launchflow.steps

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import org.koin.core.annotation.Factory
import se.synenia.media.reader.activity.articlereader.GlobalContextTracker
import se.synenia.media.reader.launchflow.SplashActivity
import se.synenia.media.reader.screens.forceupgrade.ForceUpgradeActivity
import se.synenia.repository.configuration.ConfigurationRepository

@Factory(binds = [CacheAppConfigurationStep::class])
class CacheAppConfigurationStep(
    private val configRepository: ConfigurationRepository,
    private val globalContextTracker: GlobalContextTracker
) : Step() {
    override val minRequiredState = Lifecycle.State.CREATED
    
    /**
     * Polls the config every 500 ms until a fetch succeeds; each failed fetch shows the error on
     * the splash and waits for the user's retry. A server that refuses this app version opens the
     * force upgrade screen instead.
     */
    override suspend fun execute() {
        flow<Boolean> {
            while (currentCoroutineContext().isActive) {
                // Emit suspends until the collector finishes, so the next fetch waits until any
                // error has been shown.
                val configFetchedSuccessfully = configRepository.fetchConfig(false) &&
                    !configRepository.appVersionDeprecated.value
                emit(configFetchedSuccessfully)
                if (configFetchedSuccessfully) break
                delay(500L)
            }
        }.filter { !it }.collect {
            // Until we have a valid config, we are in an unknown state
            // and cannot continue
            val splashActivity = globalContextTracker.resumedActivityFlow.filterIsInstance<SplashActivity>().first()
            if (configRepository.appVersionDeprecated.value) {
                // The server no longer serves this version: the upgrade screen takes the task and
                // the flow goes no further.
                splashActivity.startActivity(ForceUpgradeActivity.buildIntent(splashActivity))
                awaitCancellation()
            }
            SplashActivity.displayConfigResolutionError(splashActivity)
        }
    }
}
