/*
 * Stores the user's consent choices in a private SharedPreferences file and announces every save
 * or clear on an Rx stream. The three save entry points each turn purposes into a map from
 * Cmp.Purpose to a boolean. Each hands that map to saveDomainConsents, which writes it as JSON
 * along with the version hash and timestamps. The readers query the preferences directly, and
 * readConsents rebuilds the map from the stored JSON.
 */
package se.synenia.media.reader.consentmanagement

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import se.synenia.prenly.domain.consentmanagement.Cmp
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp.Config.PrenlyPurposes
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.EnumMap

class PrenlyConsentStorage private constructor(
    val application: Context
) {
    companion object {
        private var currentInstance: PrenlyConsentStorage? = null
        private const val PRENLY_CMP_CONSENTS = "prenlycmp_consents"
        private const val PRENLY_CMP_VERSION_HASH = "prenlycmp_versionHash"
        private const val PRENLY_CMP_CONSENT_TIMESTAMP = "prenlycmp_consentTimestamp"
        private const val PRENLY_CMP_ACCEPT_ALL_TIMESTAMP = "prenlycmp_acceptAllTimestamp"
        private const val PRENLY_CMP_REJECT_ALL_TIMESTAMP = "prenlycmp_rejectAllTimestamp"

        /**
         * Used by saveAllRejected, so only purposes the user cannot change are stored as granted.
         */
        private fun isNotChangeable(purposes: PrenlyPurposes) = !purposes.changeable
        private fun alwaysAccept(purposes: PrenlyPurposes) = true
        private fun isApproved(purposes: PrenlyPurposes) = purposes.approved

        /**
         * Lazily creates one shared instance; once it exists, later calls return it and ignore the
         * context they pass.
         */
        fun instance(context: Context) = currentInstance ?: synchronized(this) {
            currentInstance ?: PrenlyConsentStorage(context).also { currentInstance = it }
        }
    }

    sealed class PrenlyConsentStorageChange {
        object ConsentsStorageCleared : PrenlyConsentStorageChange()
        object ConsentsModified : PrenlyConsentStorageChange()
    }

    private val sharedPreferences: SharedPreferences =
        application.getSharedPreferences(application.packageName + "_PrenlyCMP", Context.MODE_PRIVATE)

    private val cmpStorageUpdatesStream = PublishSubject.create<PrenlyConsentStorageChange>()

    /**
     * Will return true unless there are any consents set to false.
     */
    private fun didUserAcceptedAll(consents: Map<Cmp.Purpose, Boolean>) =
        consents.values.fold(true) { acc, isEnabled -> acc && isEnabled }

    /**
     * Will return true unless there are any enabled consents (excluding mandatory ones) set to true.
     */
    private fun didUserRejectAll(consents: Map<Cmp.Purpose, Boolean>) = consents
        .filter { (purpose, _) -> !purpose.mandatory }
        .values
        .fold(true) { acc, isEnabled -> acc && !isEnabled }

    fun saveAllAccepted(prenlyCmp: PrenlyCmp): Completable =
        saveDomainConsents(prenlyCmp, prenlyCmp.config.texts.purposes.toMapOfDomainConsents(::alwaysAccept))

    fun saveAllRejected(prenlyCmp: PrenlyCmp): Completable =
        saveDomainConsents(prenlyCmp, prenlyCmp.config.texts.purposes.toMapOfDomainConsents(::isNotChangeable))

    fun saveConsents(prenlyCmp: PrenlyCmp, purposes: List<PrenlyPurposes>): Completable =
        saveDomainConsents(prenlyCmp, purposes.toMapOfDomainConsents(::isApproved))

    /**
     * Nothing is written until the Completable is subscribed, and then the work runs on the io
     * scheduler.
     */
    private fun saveDomainConsents(prenlyCmp: PrenlyCmp, consents: Map<Cmp.Purpose, Boolean>): Completable =
        Completable.fromAction {
            val serializedConsents = Json.encodeToString(consents)
            val currentTimestamp = System.currentTimeMillis()
            // Accept-all is tested first. For example, {A=true, B=true} stamps only the accept-all
            // time. A mandatory M=true with B=false fails accept-all; M is filtered out and B is
            // false, so only the reject-all time is stamped. An empty map stamps accept-all. Mixed
            // choices leave both times at 0.
            val (acceptedAllTimestamp, rejectedAllTimestamp) = when {
                didUserAcceptedAll(consents) -> Pair(currentTimestamp, 0L)
                didUserRejectAll(consents) -> Pair(0L, currentTimestamp)
                else -> Pair(0L, 0L)
            }

            // All five keys go in one editor batch, so they change together. apply() makes them
            // readable at once and persists them in the background.
            sharedPreferences.edit()
                .putString(PRENLY_CMP_CONSENTS, serializedConsents)
                .putString(PRENLY_CMP_VERSION_HASH, prenlyCmp.versionHash)
                .putLong(PRENLY_CMP_CONSENT_TIMESTAMP, currentTimestamp)
                .putLong(PRENLY_CMP_ACCEPT_ALL_TIMESTAMP, acceptedAllTimestamp)
                .putLong(PRENLY_CMP_REJECT_ALL_TIMESTAMP, rejectedAllTimestamp)
                .apply()

            // Emitted after the write, so a subscriber reacting to it reads the new values.
            cmpStorageUpdatesStream.onNext(PrenlyConsentStorageChange.ConsentsModified)
        }.subscribeOn(Schedulers.io())

    /**
     * Unlike the save methods, this runs at once on the caller's thread and removes every key in
     * this preferences file.
     */
    fun clearConsentData() {
        sharedPreferences.edit().clear().apply()
        cmpStorageUpdatesStream.onNext(PrenlyConsentStorageChange.ConsentsStorageCleared)
    }

    fun getConsentsSavedTimestamp(): Long = sharedPreferences.getLong(PRENLY_CMP_CONSENT_TIMESTAMP, 0L)

    fun getRejectAllTimestamp(): Long = sharedPreferences.getLong(PRENLY_CMP_REJECT_ALL_TIMESTAMP, 0L)

    /**
     * Returns "no_data" when no hash is stored, for example before the first save or after
     * clearing.
     */
    fun lastDisplayedVersionHash(): String = sharedPreferences.getString(PRENLY_CMP_VERSION_HASH, null) ?: "no_data"

    /**
     * Each key is resolved with Cmp.Purpose.byName, and keys it cannot resolve are dropped. A
     * missing, "{}" or empty value gives an empty map.
     */
    fun readConsents(): Map<Cmp.Purpose, Boolean> =
        sharedPreferences.getString(PRENLY_CMP_CONSENTS, "{}")
            .takeIf { !it.isNullOrEmpty() }
            ?.let { savedConsents ->
                Json.decodeFromString<Map<String, Boolean>>(savedConsents)
                    .mapNotNull { (purposeId, isEnabled) ->
                        Cmp.Purpose.byName(purposeId)?.let { purpose -> purpose to isEnabled }
                    }.toMap(EnumMap(Cmp.Purpose::class.java))
            } ?: emptyMap()

    /**
     * hide() exposes the subject only as an Observable, so callers cannot emit into it;
     * subscribers get only the changes that happen after they subscribe.
     */
    fun subscribeForPrenlyCmpStorageUpdates() = cmpStorageUpdatesStream.hide()

    /**
     * Purposes whose id Cmp.Purpose.byId cannot resolve are skipped. If two ids map to the same
     * purpose, the later one's value wins in toMap.
     */
    fun List<PrenlyPurposes>.toMapOfDomainConsents(hasConsent: (PrenlyPurposes) -> Boolean): Map<Cmp.Purpose, Boolean> = mapNotNull { purposes ->
        Cmp.Purpose.byId(purposes.id)?.let { purpose ->
            purpose to hasConsent(purposes)
        }
    }.toMap()
}
