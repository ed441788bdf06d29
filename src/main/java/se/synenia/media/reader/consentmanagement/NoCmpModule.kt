/*
 * Stands in when no consent platform is configured: every feature counts as consented, no dialog
 * is ever shown, and the report is the shared NO_CMP_REPORT instance.
 */
package se.synenia.media.reader.consentmanagement

import androidx.fragment.app.FragmentActivity

import se.synenia.prenly.domain.consentmanagement.Cmp
import se.synenia.prenly.domain.consentmanagement.NoCmp

import io.reactivex.rxjava3.core.Observable

object NoCmpModule : ConsentManagementModule {

    override fun getConsentReport(): ConsentManagementReport = NO_CMP_REPORT

    override fun displayCmpIntroDialog(activity: FragmentActivity) {
        // No-op
    }

    override fun displayCmpSettingsDialog(activity: FragmentActivity) {
        // No-op
    }

    override fun debugConsentFor(feature: Cmp.Feature, purposes: List<Cmp.Purpose>) =
        Pair(true, "no CMP")

    override fun hasConsentFor(feature: Cmp.Feature, purposes: List<Cmp.Purpose>) = true

    /**
     * Matches a NoCmp configuration or a missing one, so this module is kept whenever no platform
     * is configured.
     */
    override fun <C : Cmp> matchesConfiguration(config: C?): Boolean = config is NoCmp || config == null

    override fun shouldDisplayConsentIntroDialog() = false

    /**
     * Emits INITIALIZED once and then completes, since this module never changes state.
     */
    override fun subscribeForCmpStatusChanges(): Observable<ConsentManagementModule.CmpModuleStatus> = Observable.just(ConsentManagementModule.CmpModuleStatus.INITIALIZED)
}
