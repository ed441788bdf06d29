package se.synenia.media.reader.utils

import android.content.Context
import android.content.SharedPreferences

import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider

/**
 * Stores the context token, its expiry and an associated user token in a private SharedPreferences
 * file, while the Prenly token itself is read from Preferences. Getters return an empty string or
 * 0 when nothing has been saved, or after clearCacheTokenInfo has wiped the whole file.
 */
object RepositoryContextTokenStorageProvider : ContextTokenStorageProvider {

    /**
     * The constants declared below are const vals, inlined at compile time, so they already hold
     * their values while this initializer runs.
     */
    val preferences: SharedPreferences = createPreference(SyneniaReaderApplication.context)

    private const val PREF_CONTEXT_TOKEN = "ContextToken"
    private const val KEY_TOKEN = "ContextToken"
    private const val KEY_USER_TOKEN = "UserToken"
    private const val KEY_TOKEN_EXPIRE_DATE = "TokenExpireDate"

    private fun createPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREF_CONTEXT_TOKEN, Context.MODE_PRIVATE)
    }

    override fun clearCacheTokenInfo() {
        // apply writes asynchronously, but later reads through this same instance already see the
        // cleared values.
        preferences.edit().clear().apply()
    }

    override fun getTokenExpirationDate(): Long {
        return preferences.getLong(KEY_TOKEN_EXPIRE_DATE, 0)
    }

    override fun getContextToken(): String {
        return preferences.getString(KEY_TOKEN, "") ?: ""
    }

    override fun getPrenlyToken(): String {
        return Preferences.getPrenlyToken()
    }

    override fun getUserToken(): String {
        return preferences.getString(KEY_USER_TOKEN, "") ?: ""
    }

    /**
     * Together with the context token and expiry, this records the Prenly token current at save
     * time under the user token key.
     */
    override fun saveContextTokenInfo(tokenValue: String, expires: Long) {
        preferences.edit()
            .putString(KEY_TOKEN, tokenValue)
            .putString(KEY_USER_TOKEN, Preferences.getPrenlyToken())
            .putLong(KEY_TOKEN_EXPIRE_DATE, expires)
            .apply()
    }
}
