package se.synenia.prenly.domain.model

/**
 * Push settings from the app configuration.
 */
data class PushNotification(val showTopicsToNewUsers: Boolean)
