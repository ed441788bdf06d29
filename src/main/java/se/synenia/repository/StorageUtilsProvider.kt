/*
 * Storage interface the repository works through. ConfigurationRepository reads the stored app
 * config, its version code and its stored time to judge freshness, and clears the config when it
 * can't be parsed.
 */
package se.synenia.repository

import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.User

/**
 * The app's storage as the repository uses it: the stored app configuration, issues on disk,
 * title groups and the user.
 */
interface StorageUtilsProvider {
    fun setConfigurationCacheAsStale()
    /**
     * ConfigurationRepository compares this with the app variant's version code, and a mismatch
     * makes the stored configuration stale.
     */
    fun readStoredAppConfigVersionCode(): Int
    /**
     * Compared with System.currentTimeMillis in the freshness check, so the value must be on that
     * clock.
     */
    fun readAppConfigStoredMillis(): Long
    fun saveTitleGroupList(responseString: String)
    fun saveIssueToDisk(identifier: IssueIdentifier, responseString: String, finalInfo: IssueInfo)
    fun loadIssueFromDisk(issueIdentifier: IssueIdentifier): Issue?
    fun clearStoredAppConfig()
    fun readStoredAppConfig(): String?
    fun saveAppConfigJson(appConfigurationString: String, timestamp: Long, versionCode: Int)
    fun setSharingEnabled(isSharingEnabled: Boolean)
    fun setGlobalEventData(globalEventData: Map<String, String>)
    fun setUserCheckDate()
    fun updateCachedUserInfoVersionCode()
    fun setUser(user: User)
    fun setPrenlyToken(token: String)
}
