/*
 * Enforces consent through stored per-purpose choices checked against a configuration.
 * Construction subscribes to storage changes and relays them as module statuses, then wipes stored
 * consents if the configuration's version hash changed or the consent lifetime ran out. Feature
 * checks, the report and the settings dialog all read the same stored map and treat mandatory
 * purposes as consented. Callers must call release() when dropping an instance so the storage
 * subscription ends.
 */
package se.synenia.media.reader.consentmanagement

import androidx.fragment.app.FragmentActivity

import org.joda.time.DateTime

import se.synenia.media.reader.consentmanagement.PrenlyConsentStorage.PrenlyConsentStorageChange
import se.synenia.media.reader.consentmanagement.ui.dialog.PrenlyCmpIntroDialog
import se.synenia.media.reader.consentmanagement.ui.dialog.PrenlyCmpSettingsDialog
import se.synenia.prenly.domain.consentmanagement.Cmp
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber

class PrenlyCmpModule(
    private val globalConfig: PrenlyCmp,
    private val storage: PrenlyConsentStorage,
) : ConsentManagementModule {

    /**
     * PublishSubject keeps no history, so subscribers see only changes made after they subscribe.
     */
    private val cmpUpdatesStream: PublishSubject<ConsentManagementModule.CmpModuleStatus> = PublishSubject.create()
    private val storageDisposable: Disposable

    init {
        // Turns storage events into statuses: a modification becomes CONSENTS_CHANGED and a full
        // clear becomes INVALIDATED.
        storageDisposable = storage.subscribeForPrenlyCmpStorageUpdates().subscribe(
            Consumer<PrenlyConsentStorageChange> {
                when (it) {
                    PrenlyConsentStorageChange.ConsentsModified -> cmpUpdatesStream.onNext(ConsentManagementModule.CmpModuleStatus.CONSENTS_CHANGED)
                    PrenlyConsentStorageChange.ConsentsStorageCleared -> cmpUpdatesStream.onNext(ConsentManagementModule.CmpModuleStatus.INVALIDATED)
                }
            },
            {
                Timber.e(it, "Consent storage update failed")
            }
        )
        // Runs after subscribing, so a clear here passes through the storage listener, though no
        // one can yet be subscribed to cmpUpdatesStream to receive it.
        if (isCurrentConsentDataInvalid()) {
            storage.clearConsentData()
        }
    }

    private fun expirationDatePassed(): Boolean {
        val consentTimestamp = storage.getConsentsSavedTimestamp()
        // A zero timestamp means nothing was ever saved, which is treated as expired.
        if (consentTimestamp == 0L) {
            return true
        }

        val fullyRejectedDataLifetime = globalConfig.config.fullyRejectedConsentExpiresIn
        // The shorter reject-all lifetime applies only when it is configured as nonzero and a
        // reject-all timestamp exists; otherwise the regular lifetime is used.
        val lifetimeToCheck = if (fullyRejectedDataLifetime == 0 || storage.getRejectAllTimestamp() == 0L) {
            globalConfig.config.consentExpiresIn
        } else {
            fullyRejectedDataLifetime
        }

        // The timestamp is in milliseconds and the lifetime in seconds, so consent saved at T with
        // a lifetime of 3600 expires at T plus one hour.
        val expirationDate = DateTime(consentTimestamp).plusSeconds(lifetimeToCheck)
        return DateTime.now().isAfter(expirationDate)
    }

    private fun hasConsentForPurpose(
        purpose: Cmp.Purpose,
        consents: Map<Cmp.Purpose, Boolean>,
    ): Boolean {
        if (purpose.mandatory) return true
        // A purpose missing from the map counts as not consented, the same as an explicit false.
        return consents[purpose] == true
    }

    private fun isCurrentConsentDataInvalid(): Boolean {
        return wasVersionHashChanged() || expirationDatePassed()
    }

    /**
     * Any difference counts, including a hash that was never stored.
     */
    private fun wasVersionHashChanged(): Boolean {
        val consentedVersionHash = storage.lastDisplayedVersionHash()
        val currentVersionHash = globalConfig.versionHash
        return consentedVersionHash != currentVersionHash
    }

    override fun debugConsentFor(feature: Cmp.Feature, purposes: List<Cmp.Purpose>): Pair<Boolean, String> {
        if (purposes.isEmpty()) {
            return Pair(false, "no purpose mapped to feature")
        }
        val consents = storage.readConsents()
        // Collects the ids of unconsented purposes; for example, two purposes with only the first
        // consented give "purposes not consented: [id2]".
        val purposesWithoutConsent = purposes.map {
            if (!hasConsentForPurpose(it, consents)) {
                it.id
            } else {
                null
            }
        }.filterNotNull()
        val reason = if (purposesWithoutConsent.isEmpty()) {
            "all purposes consented"
        } else {
            "purposes not consented: " + purposesWithoutConsent.joinToString(",", "[", "]")
        }

        return Pair(purposesWithoutConsent.isEmpty(), reason)
    }

    override fun displayCmpIntroDialog(activity: FragmentActivity) {
        val existingDialog = activity.supportFragmentManager.findFragmentByTag(PrenlyCmpIntroDialog.TAG)
        // Only an intro dialog that is not being removed blocks a new one, and showNow adds it at
        // once, so repeated calls do not stack dialogs.
        if (existingDialog != null && !existingDialog.isRemoving) {
            return
        }
        PrenlyCmpIntroDialog.newInstance(globalConfig).showNow(activity.supportFragmentManager, PrenlyCmpIntroDialog.TAG)
    }

    override fun displayCmpSettingsDialog(activity: FragmentActivity) {
        val existingDialog = activity.supportFragmentManager.findFragmentByTag(PrenlyCmpSettingsDialog.TAG)
        // Unlike the intro dialog, a settings dialog blocks a new one only while it is visible.
        if (existingDialog != null && existingDialog.isVisible) {
            return
        }
        // Make sure all configuration purpose are up to date with the latest user selections.
        val purposeConsents = storage.readConsents()
        val updatedPurposes = globalConfig.config.texts.purposes.map {
            val purpose = Cmp.Purpose.byId(it.id)
            // Config purposes with an id that byId does not resolve are shown as not approved.
            it.copy(approved = purpose != null && hasConsentForPurpose(purpose, purposeConsents))
        }
        val updatedConfig = globalConfig.copy(
            config = globalConfig.config.copy(
                texts = globalConfig.config.texts.copy(purposes = updatedPurposes)
            )
        )
        PrenlyCmpSettingsDialog.newInstance(updatedConfig).show(activity)
    }

    override fun getConsentReport(): ConsentManagementReport {
        val consents = storage.readConsents()
        return ConsentManagementReport(
            moduleType = "prenly-cmp",
            purposeConsentsStatus = Cmp.Purpose.entries.associate { it.id to hasConsentForPurpose(it, consents) },
            serviceConsentsStatus = null,
            prenlyConsentsStatus = consents,
            tcString = null,
        )
    }

    override fun hasConsentFor(
        feature: Cmp.Feature,
        purposes: List<Cmp.Purpose>,
    ): Boolean {
        // A feature with no mapped purpose is never allowed, matching debugConsentFor.
        if (purposes.isEmpty()) return false
        val consentsData = storage.readConsents()
        return purposes.isEmpty() || purposes.all { hasConsentForPurpose(it, consentsData) }
    }

    /**
     * Other configuration changes that keep the same version hash still match, so the existing
     * instance is kept.
     */
    override fun <C : Cmp> matchesConfiguration(config: C?) =
        config is PrenlyCmp && globalConfig.versionHash == config.versionHash

    fun release() {
        storageDisposable.dispose()
    }

    override fun shouldDisplayConsentIntroDialog() = isCurrentConsentDataInvalid()

    /**
     * Each subscriber first gets INITIALIZED, then live changes; hide() keeps callers from pushing
     * into the subject.
     */
    override fun subscribeForCmpStatusChanges(): Observable<ConsentManagementModule.CmpModuleStatus> {
        return Observable.concat(
            Observable.just(ConsentManagementModule.CmpModuleStatus.INITIALIZED),
            cmpUpdatesStream.hide(),
        )
    }
}
