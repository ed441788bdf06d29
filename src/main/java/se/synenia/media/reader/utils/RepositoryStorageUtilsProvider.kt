/*
 * Implements StorageUtilsProvider by keeping the app config's save time in millis and its version
 * code in the private "Cache" SharedPreferences. The config JSON, title groups and issues are
 * stored through StorageUtils, and user settings through Preferences. saveAppConfigJson writes the
 * body together with its timestamp and version code. Marking the config stale or clearing it
 * resets the timestamp to 0, which is also the value the read methods return when nothing was
 * stored.
 */
package se.synenia.media.reader.utils

import android.content.Context
import android.content.SharedPreferences
import org.joda.time.LocalDate
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.thread.Dispatch
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.User
import se.synenia.repository.StorageUtilsProvider

object RepositoryStorageUtilsProvider : StorageUtilsProvider {

    /**
     * Opened the first time the object is accessed, so SyneniaReaderApplication.context must
     * already be set by then. The read methods throw if this is null, while the write methods skip
     * the write.
     */
    private var preferences: SharedPreferences? =
        SyneniaReaderApplication.context.getSharedPreferences("Cache", Context.MODE_PRIVATE)

    override fun setConfigurationCacheAsStale() {
        // Only the timestamp is zeroed; the stored JSON and version code stay, so
        // readStoredAppConfig still returns the old body.
        preferences?.edit()?.putLong("AppConfig_UpdatedAt", 0)?.apply()
    }

    override fun readStoredAppConfigVersionCode(): Int =
        preferences!!.getInt("AppConfig_UpdatedAtVersionCode", 0)

    override fun readAppConfigStoredMillis(): Long =
        preferences!!.getLong("AppConfig_UpdatedAt", 0)

    override fun saveTitleGroupList(responseString: String) {
        StorageUtils.saveTitleGroupList(responseString)
    }

    override fun saveIssueToDisk(identifier: IssueIdentifier, responseString: String, finalInfo: IssueInfo) {
        // The write is handed as a block to Dispatch.async.main instead of running inline, and the
        // file is keyed by finalInfo.identifier.
        Dispatch.async.main {
            StorageUtils.saveIssueToDisk(
                finalInfo.identifier,
                responseString
            )
        }
    }

    override fun loadIssueFromDisk(issueIdentifier: IssueIdentifier): Issue? =
        StorageUtils.loadIssueFromDisk(issueIdentifier)


    override fun clearStoredAppConfig() {
        StorageUtils.clearAppConfig(
        )
        // Both keys go back to 0, matching the read defaults, so a cleared config looks the same
        // as one that was never saved.
        preferences!!.edit()
            .putLong("AppConfig_UpdatedAt",0)
            .putInt("AppConfig_UpdatedAtVersionCode",0)
            .apply()
    }

    override fun readStoredAppConfig(): String? =
        StorageUtils.loadAppConfig()

    override fun saveAppConfigJson(
        appConfigurationString: String,
        timestamp: Long,
        versionCode: Int
    ) {
        // The body is written before its metadata; apply() updates the in-memory preferences at
        // once and persists them to disk later.
        StorageUtils.saveAppConfig(appConfigurationString)

        preferences?.edit()
            ?.putLong("AppConfig_UpdatedAt", timestamp)
            ?.putInt("AppConfig_UpdatedAtVersionCode",versionCode)
            ?.apply()
    }

    override fun setSharingEnabled(isSharingEnabled: Boolean) {
        Preferences.setSharingEnabled(isSharingEnabled)
    }

    override fun setGlobalEventData(globalEventData: Map<String, String>) {
        Preferences.setGlobalEventData(globalEventData)
    }

    override fun setUserCheckDate() {
        Preferences.setUserCheckDate(LocalDate.now())
    }

    override fun updateCachedUserInfoVersionCode() {
        Preferences.updatedCachedUserInfoVersionCode()
    }

    override fun setUser(user: User) {
        Preferences.setUser(user)
    }

    override fun setPrenlyToken(token: String) {
        Preferences.setPrenlyToken(token)
    }

    fun setUserVisitedNotificationSettings(userVisitedNotificationSettings: Boolean) {
        Preferences.setUserVisitedNotificationSettings(userVisitedNotificationSettings)

    }

    fun userVisitedNotificationSettings() =
        Preferences.userVisitedNotificationSettings()
}
