package se.synenia.media.reader.reporting

import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.prenly.domain.consentmanagement.Cmp
import unnamed.pn6
import unnamed.wz1

object Crashlytics {
    @JvmStatic
    fun init() {
        // Each consent status change re-applies the current Crashlytics consent, so revoking or
        // granting consent takes effect without a restart.
        ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges().p({
            try {
                val crashlytics = wz1.a()
                crashlytics.d(ConsentManagementModuleHolder.hasConsentForFeature(Cmp.Feature.FIREBASE_CRASHLYTICS))
            } catch (e: Exception) {
                pn6.t()
            }
        }) { _ ->
            pn6.r()
        }
    }

    /**
     * Records the exception whether or not consent has been granted.
     */
    fun recordException(exception: Throwable) {
        wz1.a().c(exception)
    }
}
