package se.synenia.media.reader.locale

import android.app.Application
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.LocaleManagerCompat
import androidx.core.os.LocaleListCompat
import org.koin.core.annotation.Single
import java.util.Locale
import se.synenia.prenly.repository.locale.PlatformLocaleHandler
import se.synenia.prenly.repository.locale.LocaleLabel
import se.synenia.prenly.repository.locale.LocaleTag

/**
 * Android-specific implementation of [PlatformLocaleHandler] that combines functionality
 * for retrieving available languages and setting the app's default language.
 *
 * This class relies on android.app.LocaleManager (available on Android 13 and above),
 * or androidx.core.os.LocaleListCompat (on earlier versions).
 */
@Single(binds = [PlatformLocaleHandler::class])
class AndroidPlatformLocaleHandler(
    private val application: Application,
    private val systemLocalesProvider: () -> LocaleListCompat =
        { LocaleManagerCompat.getSystemLocales(application) }
) : PlatformLocaleHandler {
    // Returns true when the primary locale changes or no locale was known before, since either
    // case may recreate activities.
    override fun setAppLocale(locale: LocaleLabel): Boolean {
        val current = getCurrentLocalesCompat().toLocaleLabels()
        val new = listOf(locale).toLocaleList()

        // The previous locales are read before this call, because afterwards the application
        // locales already hold the new value.
        AppCompatDelegate.setApplicationLocales(new)

        // Only the first entry counts: for current [sv, en], passing sv returns false and passing
        // en returns true.
        return current.isEmpty() || current[0] != locale
    }

    // On Android 13 and above an empty result is returned unchanged, while older versions fall
    // back to the system locales.
    private fun getCurrentLocalesCompat(): LocaleListCompat {
        val current = AppCompatDelegate.getApplicationLocales()

        // If we're on an older Android version and there are no app-specific locales,
        // use an empty list as clue to the system's "app preferences" setting.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && current.isEmpty) {
            systemLocalesProvider()
        } else {
            current
        }
    }

    /**
     * Returns first system locale matching any of the given locale tags.
     * @param localeTags Sorted list of locale tags in order of preference.
     * @return The first matching system locale, or `null` if system locales couldn't be fetched.
     */
    private fun getFirstMatchingSystemLocale(localeTags: List<LocaleTag>): Locale? =
        systemLocalesProvider().getFirstMatch(localeTags.map { it.value }.toTypedArray())

    /**
     * Returns first system locale label matching any of the given locale labels.
     * @param supportedLocaleLabels Sorted list of locale labels in order of preference.
     * @return The first matching system locale label, or `null` if system locales couldn't be fetched.
     */
    override fun findMatchingLocaleAgainstSystemLocales(supportedLocaleLabels: List<LocaleLabel>): LocaleLabel? =
        getFirstMatchingSystemLocale(supportedLocaleLabels.map { LocaleTag(it.toLocaleTag()) })?.asLocaleLabel()
}
