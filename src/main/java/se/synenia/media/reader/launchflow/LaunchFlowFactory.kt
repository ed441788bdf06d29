/*
 * Builds the ordered step lists for the launch flow and resolves each step from Koin through
 * KoinComponent.get when a list is built. The default list runs from hiding the splash to showing
 * the start page; the finished list holds only the start page step.
 */
package se.synenia.media.reader.launchflow

import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import se.synenia.media.reader.launchflow.steps.CacheAppConfigurationStep
import se.synenia.media.reader.launchflow.steps.ForceLoginStep
import se.synenia.media.reader.launchflow.steps.HideSplashStep
import se.synenia.media.reader.launchflow.steps.ShowCmpIntroStep
import se.synenia.media.reader.launchflow.steps.ShowStartPageStep
import se.synenia.media.reader.launchflow.steps.Step
import se.synenia.media.reader.launchflow.steps.SyncAppLocalesStep

@Single(binds = [LaunchFlowFactory::class])
class LaunchFlowFactory : KoinComponent {

    /**
     * LaunchFlowState moves through this list one index at a time, so the order here is the launch
     * order.
     */
    fun buildDefaultLaunchFlowSteps(): List<Step> {
        return listOf(
            get<HideSplashStep>(),
            get<CacheAppConfigurationStep>(),
            get<SyncAppLocalesStep>(),
            get<ShowCmpIntroStep>(),

            get<ForceLoginStep>(),
            get<ShowStartPageStep>()
        )
    }

    fun buildFinishedLaunchFlowSteps(): List<Step> {
        return listOf(
            get<ShowStartPageStep>()
        )
    }
}
