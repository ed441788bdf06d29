/*
 * Ties Firebase Crashlytics collection to user consent and reports caught exceptions. init
 * subscribes to consent-module status changes, and each emission re-reads consent for the
 * Crashlytics feature to switch collection on or off.
 */
package se.synenia.media.reader.reporting

import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import se.synenia.prenly.domain.consentmanagement.Cmp
import timber.log.Timber

object Crashlytics {
    @JvmStatic
    fun init() {
        ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges().subscribe({
            try {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCrashlyticsCollectionEnabled(ConsentManagementModuleHolder.hasConsentForFeature(Cmp.Feature.FIREBASE_CRASHLYTICS))
            } catch (e: Exception) {
                // Failures while applying consent are only logged, so the subscription stays alive
                // for later consent changes.
                Timber.e(e)
            }
        }) { e ->
            Timber.e(e)
        }
    }

    fun recordException(exception: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}
