/*
 * Keeps one long in the app preferences; a missing key reads as NONE, which SyneniaUpdateManager
 * takes as a first install rather than an update.
 */
package se.synenia.media.reader.app.update.storage

import se.synenia.media.reader.utils.Preferences

class SyneniaUpdateManagerStorage {

    /** The version code the stored data was last migrated to, [NONE] before the first start. */
    var migratedVersionCode: Long
        get() = Preferences.getPreferences().getLong(KEY_MIGRATED_VERSION_CODE, NONE)
        set(value) = Preferences.getPreferences().edit().putLong(KEY_MIGRATED_VERSION_CODE, value).apply()

    companion object {
        const val NONE = -1L
        private const val KEY_MIGRATED_VERSION_CODE = "update_migrated_version_code"
    }
}
