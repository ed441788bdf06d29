/*
 * Holds the chosen Custom Tabs provider and fallback browser, each nullable.
 */
package se.synenia.media.reader.web

data class CustomTabsSupport(
    val supportingPackage: String?,
    val browserPackage: String?
)
