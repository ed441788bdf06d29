/*
 * Models the forced-login setting as a closed choice between two cases. Disabled carries nothing,
 * and Enabled carries the color strings for the login screen.
 */
package se.synenia.prenly.domain.configuration.model

/**
 * Enabled when the auth module requires login; the colors come from the theme and may be null.
 */
sealed interface ForceLoginConfiguration {
    /**
     * A singleton data object, so every Disabled value is the same instance and compares equal.
     */
    data object Disabled : ForceLoginConfiguration

    /**
     * Each color stays a raw string, and nothing here parses or checks its format.
     */
    data class Enabled(
        val backgroundColor: String?,
        val buttonBackgroundColor: String?,
        val buttonBorderColor: String?,
        val buttonTextColor: String?,
        val descriptionTextColor: String?,
        val headingTextColor: String?,
        val linkTextColor: String?,
        val secondaryButtonBackgroundColor: String?,
        val secondaryButtonBorderColor: String?,
        val secondaryButtonTextColor: String?,
    ) : ForceLoginConfiguration
}
