/*
 * Decides during launch whether the consent intro dialog is needed and, if so, shows it and
 * suspends until it is finished with. The first status emission from the consent module triggers a
 * single check. When the intro is needed, each started activity that is both a CmpActivity and a
 * FragmentActivity gets the dialog, and the step then follows that activity's status stream. It
 * completes once consents change or the intro is no longer required.
 */
package se.synenia.media.reader.launchflow.steps

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow
import org.koin.core.annotation.Factory
import se.synenia.media.reader.activity.articlereader.GlobalContextTracker
import se.synenia.media.reader.consentmanagement.CmpActivity
import se.synenia.media.reader.consentmanagement.ConsentManagementModule
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import timber.log.Timber

/**
 * Koin builds a new instance each time this step is requested.
 */
@Factory(binds = [ShowCmpIntroStep::class])
class ShowCmpIntroStep(private val globalContextTracker: GlobalContextTracker) : Step() {
    override suspend fun execute() {
        // The emitted status is ignored here; only its arrival triggers the check.
        val shouldShowCmp = ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges().asFlow()
            .map {
                ConsentManagementModuleHolder.shouldDisplayConsentIntroDialog()
            }
            .catch { Timber.e(it, "Failed to read consent intro state") }
            .first()
        // No intro needed means the step finishes without waiting for any activity.
        if (!shouldShowCmp) return
        // Show the intro on the started CMP activity and wait until consents change or the intro is no longer needed
        globalContextTracker.startedActivityFlow
            .filterIsInstance<CmpActivity>()
            .filterIsInstance<FragmentActivity>()
            .onEach {
                ConsentManagementModuleHolder.displayCmpIntroDialog(activity = it)
            }
            .flatMapLatest {
                // flatMapLatest drops the previous activity's subscription when another CMP
                // activity starts, so only the newest one is followed.
                ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges().asFlow()
            }
            .map {
                Pair(
                    it,
                    ConsentManagementModuleHolder.shouldDisplayConsentIntroDialog()
                )
            }
            .filter {
                // CONSENTS_CHANGED ends the wait even if the intro is still wanted; any other
                // status ends it only when the intro is no longer needed.
                it.first == ConsentManagementModule.CmpModuleStatus.CONSENTS_CHANGED || !it.second
            }
            .catch { Timber.e(it, "Failed to show consent intro") }
            .first()
    }
}
