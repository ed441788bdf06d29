package se.synenia.media.reader.screens.settings.notifications.state

/**
 * One-off effects of the notification settings screen.
 */
sealed interface NotificationSettingsSideEffect {
    /** The screen is to be closed. */
    data object Close : NotificationSettingsSideEffect
}
