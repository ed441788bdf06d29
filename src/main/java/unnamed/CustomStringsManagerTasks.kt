/*
 * Keeps the app's custom strings in step with its locale. restoreStoredStrings fills the manager
 * from storage when the save is under an hour old. appLocales and syncAppLocale follow the
 * configuration's locale and fetch that locale's strings, and setAppLocale applies the locale to
 * the platform. fetchStringsOnMain fetches and persists. All of these share the manager's
 * currentLocale, strings and defaultLocale and read the storage's save time, so strings that are
 * fresh for the locale skip the network.
 */
@file:JvmName("CustomStringsManagerTasks")

package unnamed

import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import se.synenia.prenly.domain.model.CustomContent
import se.synenia.prenly.repository.locale.LocaleLabel
import se.synenia.storage.model.CustomStrings
import timber.log.Timber

/**
 * Stored or fetched strings younger than this (one hour, 60 × 60 × 1000 ms) are not fetched again
 * for the same locale.
 */
private const val STRINGS_MAX_AGE_MILLIS = 3600000L

/**
 * Reads the stored strings back, on the main dispatcher, when they were saved within the last
 * hour. A read or parse failure is only logged; the locale and strings then keep their values.
 */
fun restoreStoredStrings(manager: CustomStringsManager): Job =
    manager.applicationScope.launch(Dispatchers.Main) {
        try {
            val savedAt = manager.storageProvider.customStringsSavedAt
            // The difference is taken as an absolute value, so a save time in the future within an
            // hour also counts as fresh.
            if (abs(System.currentTimeMillis() - savedAt) < STRINGS_MAX_AGE_MILLIS) {
                val stored = manager.storageProvider.customStrings
                if (!stored.isNullOrBlank()) {
                    val strings = Json.decodeFromString(CustomStrings.serializer(), stored)
                    // The locale is set before the strings, so fetchStringsOnMain later sees the
                    // restored locale and, within the hour, skips fetching it again.
                    manager.currentLocale = strings.locale
                    manager.strings = strings.toCustomContent()
                }
            }
        } catch (e: Exception) {
            Timber.w(e, "Stored custom strings could not be read")
        }
    }

/**
 * Rebuilds the stored map with the domain's content type. A type id matching none of the three
 * known ids becomes UNKNOWN instead of failing, and the keys keep the source map's order.
 */
private fun CustomStrings.toCustomContent(): MutableMap<String, CustomContent> =
    strings.mapValuesTo(LinkedHashMap()) { (_, content) ->
        val type = when (content.typeId) {
            CustomStrings.CustomContent.StringType.Text.id -> CustomContent.StringType.TEXT
            CustomStrings.CustomContent.StringType.URL.id -> CustomContent.StringType.URL
            CustomStrings.CustomContent.StringType.HTMLText.id -> CustomContent.StringType.HTMLTEXT
            else -> CustomContent.StringType.UNKNOWN
        }
        CustomContent(type, content.value)
    }

/**
 * The app locale of the configuration: the first of its locales that the system prefers, or its
 * first locale when the system prefers none. Null without locales.
 */
private fun CustomStringsManager.resolveAppLocale(locales: List<String>): String? =
    platformLocaleHandler.findMatchingLocaleAgainstSystemLocales(locales.map { LocaleLabel(it) })?.value
        ?: locales.firstOrNull()

/**
 * The app locale, each time the configuration gives another one.
 */
fun appLocales(configFlow: StateFlow<AppConfig?>, manager: CustomStringsManager): Flow<String> =
    configFlow
        .map { config -> config?.locales?.let { manager.resolveAppLocale(it) } }
        .filterNotNull()
        .distinctUntilChanged()

/**
 * Makes the app locale of the current configuration the default locale and the app's language;
 * true when the open activities will be recreated for it.
 */
fun setAppLocale(manager: CustomStringsManager): Boolean {
    // No configuration or no locales gives an empty list, which resolves to null and returns false
    // without touching the default locale.
    val locales = manager.configurationRepository.configFlow.value?.locales.orEmpty()
    val locale = manager.resolveAppLocale(locales) ?: return false
    // Set before the platform call, so the default locale changes even when no activity is
    // recreated.
    manager.defaultLocale = locale
    return manager.platformLocaleHandler.setAppLocale(LocaleLabel(locale))
}

/**
 * Follows the app locale of the configuration: each new one becomes the default locale and its
 * strings are fetched.
 */
fun syncAppLocale(manager: CustomStringsManager): Job =
    manager.applicationScope.launch {
        // collectLatest cancels a fetch still running for an older locale when a newer one
        // arrives, so only the latest locale's strings get assigned.
        manager.stringsState.collectLatest { locale ->
            manager.defaultLocale = locale
            manager.fetchStrings(locale)
        }
    }

/**
 * Fetches the strings of [locale] unless they are loaded for it and were saved within the last
 * hour. On success the map is persisted for the locale before it becomes the in-memory strings; a
 * failed result or a throw is only logged and the strings keep their previous value.
 */
suspend fun fetchStringsOnMain(manager: CustomStringsManager, locale: String) {
    withContext(Dispatchers.Main) {
        // Skips the request when the strings already belong to this locale and the last save is
        // under an hour old, e.g. currentLocale "sv" saved 20 minutes ago. A different locale
        // always fetches, however recent the save.
        if (manager.currentLocale == locale &&
            abs(System.currentTimeMillis() - manager.storageProvider.customStringsSavedAt) < STRINGS_MAX_AGE_MILLIS
        ) {
            return@withContext
        }
        try {
            val result = manager.repository.requestCustomStringsForLocale(locale)
            // A result that is not a success has its error logged, and nothing is persisted or
            // assigned.
            if (result.indicatesSuccess()) {
                val fetched = result.data
                CustomStringsManager.persistStrings(manager, locale, fetched)
                // Assigned only after persistStrings returns, so a throw while persisting leaves
                // the in-memory strings unchanged.
                manager.strings = fetched
            } else {
                Timber.w(result.error, "Custom strings of %s could not be fetched", locale)
            }
        } catch (e: Exception) {
            Timber.w(e, "Custom strings of %s could not be fetched", locale)
        }
    }
}
