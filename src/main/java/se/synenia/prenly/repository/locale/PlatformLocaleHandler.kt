package se.synenia.prenly.repository.locale

/**
 * The platform side of the app language: which of the supported languages the system prefers, and
 * setting the app's own language.
 */
interface PlatformLocaleHandler {
    /**
     * Sets the app language; returns true when the open activities will be recreated for it.
     */
    fun setAppLocale(locale: LocaleLabel): Boolean

    /**
     * The first of [supportedLocaleLabels] that the system locales match, or null.
     */
    fun findMatchingLocaleAgainstSystemLocales(supportedLocaleLabels: List<LocaleLabel>): LocaleLabel?
}
