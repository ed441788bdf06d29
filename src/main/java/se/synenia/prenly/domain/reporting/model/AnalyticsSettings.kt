/*
 * Bundles the statistics setup with an optional app name and an app base URL that has no default,
 * so callers must pass it, even as null.
 */
package se.synenia.prenly.domain.reporting.model

data class AnalyticsSettings(
    val statistics: Statistics,
    val appName: String? = null,
    val appBaseUrl: String?
)
