package se.synenia.media.reader.consentmanagement

import android.app.Application
import androidx.fragment.app.FragmentActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import se.synenia.prenly.domain.consentmanagement.Cmp
import se.synenia.prenly.domain.consentmanagement.Cmp.Feature
import se.synenia.prenly.domain.consentmanagement.FeatureByPurpose
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import timber.log.Timber

/**
 * Facade for different CMP modules to access from the app.
 *
 *
 * Also provides other interfaces to perform various operations to check for consents.
 */
object ConsentManagementModuleHolder : KoinComponent {

    /**
     * Keeps the latest status, so a subscriber that comes after the module was set (the launch
     * flow's consent step) still reads it.
     */
    internal val cmpUpdatesStream = BehaviorSubject.create<ConsentManagementModule.CmpModuleStatus>()

    private lateinit var application: Application
    /**
     * Starts with the module Koin provides without parameters, before any configuration is
     * applied.
     */
    private var consentManagementModule: ConsentManagementModule = get<ConsentManagementModule>()
    /**
     * An empty mapping is used until a configuration supplies one.
     */
    private var consentChecker: ConsentChecker = ConsentChecker(FeatureByPurpose(), consentManagementModule)
    private var cmpChangesSubscription: Disposable? = null

    @JvmStatic
    fun isCmpEnabled() = consentManagementModule !is NoCmpModule

    @JvmStatic
    fun subscribeForConsentModuleStatusChanges(): Observable<ConsentManagementModule.CmpModuleStatus> {
        return cmpUpdatesStream.hide()
    }

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }
    /**
     * Call to set up and initialize the CMP module.
     */
    @JvmStatic
    fun updateCmpModule(cmpConfig: Cmp?) {
        // The null subscription check forces a rebuild on the first call even if the configuration
        // matches.
        if (cmpChangesSubscription != null && consentManagementModule.matchesConfiguration(cmpConfig)) {
            // No changes in the configuration. Keep the existing CMP instance.
            return
        }
        // Disposing first stops the old module from forwarding statuses after it is replaced.
        cmpChangesSubscription?.dispose() // Cleanup the previous CMP listener.
        consentManagementModule = get<ConsentManagementModule> { parametersOf(cmpConfig) }
        // Checker is rebuilt with the new module so both always refer to the same instance.
        consentChecker = ConsentChecker((cmpConfig?.featureByPurpose) ?: FeatureByPurpose(), consentManagementModule)
        // Statuses are relayed through one long-lived subject, so outside subscribers survive
        // module swaps.
        cmpChangesSubscription = consentManagementModule.subscribeForCmpStatusChanges().subscribe(
            {
                cmpUpdatesStream.onNext(it)
            },
            { t -> Timber.e(t, "Error while consent status update") }
        )
    }

    @JvmStatic
    fun displayCmpIntroDialog(activity: FragmentActivity) {
        consentManagementModule.displayCmpIntroDialog(activity)
    }

    @JvmStatic
    fun displayCmpSettingsDialog(activity: FragmentActivity) {
        consentManagementModule.displayCmpSettingsDialog(activity)
    }

    @JvmStatic
    fun getConsentReport(): ConsentManagementReport {
        return consentManagementModule.getConsentReport()
    }

    @JvmStatic
    fun shouldDisplayConsentIntroDialog(): Boolean {
        return consentManagementModule.shouldDisplayConsentIntroDialog()
    }

    @JvmStatic
    fun hasConsentForFeature(feature: Feature): Boolean {
        return consentChecker.hasConsentForFeature(feature)
    }

    @JvmStatic
    fun debugConsentForFeature(feature: Feature): Pair<Boolean, String> {
        // Debug lookups never throw; failures are reported as not consented with the error
        // message.
        return try {
            consentChecker.debugConsentForFeature(feature)
        } catch (e: Exception) {
            Timber.e(e, "failed to run debug for consent and feature $feature")
            Pair(false, "Error: ${e.message}")
        }
    }
}
