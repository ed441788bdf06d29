/*
 * Stores one string response and the time it was saved in private shared preferences, written
 * together in one edit.
 */
package se.synenia.media.reader.net.cache

import android.content.Context

/**
 * Keeps the fetched custom strings and the time they were saved in the "Cache" preferences.
 */
class CacheManager(context: Context) {
    private val preferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE)

    fun saveCustomContent(stringResponse: String?) {
        // apply writes in the background. A null response removes the stored string but still
        // records the time.
        preferences.edit()
            .putString(KEY_CUSTOM_STRINGS, stringResponse)
            .putLong(KEY_CUSTOM_STRINGS_SAVED_AT, System.currentTimeMillis())
            .apply()
    }

    val customStrings: String?
        get() = preferences.getString(KEY_CUSTOM_STRINGS, null)

    /**
     * 0 means nothing was ever saved.
     */
    val customStringsSavedAt: Long
        get() = preferences.getLong(KEY_CUSTOM_STRINGS_SAVED_AT, 0L)

    private companion object {
        const val KEY_CUSTOM_STRINGS = "CustomStrings"
        const val KEY_CUSTOM_STRINGS_SAVED_AT = "CustomStrings_SavedAt"
    }
}
