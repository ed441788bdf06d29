package se.synenia.media.reader.utils

import android.os.Build
import java.util.Objects
import se.synenia.media.reader.config.locale.toLocaleList
import unnamed.CC
import unnamed.P9
import unnamed.Q9
import unnamed.S9
import unnamed.ll0

/**
 * Entry point that turns a locale string into a locale list and applies it as the app locale.
 */
object RepositoryLocaleProvider : ll0 {

    override fun setAppLocale(locale: String) {
        val localeList = CC.B(locale).toLocaleList()
        Objects.requireNonNull(localeList)
        // API 33+ hands the locales to the platform; older versions keep them and re-apply to the app delegates.
        if (Build.VERSION.SDK_INT >= 33) {
            val localeManager = S9.b()
            if (localeManager != null) {
                Q9.b(localeManager, P9.a(localeList.a.a()))
            }
        } else if (localeList != S9.l) {
            // Swapping the stored list and re-applying under the same lock keeps concurrent calls
            // from interleaving; an equal list skips both.
            synchronized(S9.q) {
                S9.l = localeList
                S9.a()
            }
        }
    }
}
