/*
 * Persists the time of the last rating prompt in a private SharedPreferences file, which is opened
 * on first use. apply writes to disk asynchronously, and clear removes every key in that file.
 */
package se.synenia.media.reader.apprating

import android.content.Context
import android.content.SharedPreferences
import org.koin.core.annotation.Singleton

@Singleton([AppRatingStorage::class])
internal class PrenlyAppRatingStorage(
	context: Context,
) : AppRatingStorage {

	private val preferenceManager: SharedPreferences by lazy {
		context.getSharedPreferences(PREF_RATINGS, Context.MODE_PRIVATE)
	}

	override fun clear() {
		preferenceManager.edit().clear().apply()
	}

	override fun lastTimeRateAppShowed(): Long {
		// Returns 0 when no time was stored, and the manager's time check treats 0 as long past.
		return preferenceManager.getLong(KEY_LAST_ASK_RATE_APP, 0L)
	}

	override fun setLastTimeRateAppShowed(time: Long) {
		preferenceManager.edit().putLong(KEY_LAST_ASK_RATE_APP, time).apply()
	}

	companion object {
		private const val PREF_RATINGS = "ratings"
		private const val KEY_LAST_ASK_RATE_APP = "last_ask_rate_app"
	}
}
