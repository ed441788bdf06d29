package se.synenia.media.reader.screens.settings.notifications.state

/**
 * What the notification settings screen asks its processor to do.
 */
sealed interface NotificationSettingsAction {
    /** The topic at [position] of the loaded list was checked or unchecked. */
    data class CheckTopic(val position: Int, val checked: Boolean) : NotificationSettingsAction

    /** Saves the topic subscriptions shown. */
    data object Save : NotificationSettingsAction
}
