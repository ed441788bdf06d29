package se.synenia.media.reader.app.upgrade

/**
 * State for app upgrade management.
 */
data class AppUpgradeState(
    val hasAskedFlexibleUpdate: Boolean = false,
)
