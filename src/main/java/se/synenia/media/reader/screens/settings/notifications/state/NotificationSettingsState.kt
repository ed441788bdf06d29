/*
 * Models the notification settings screen as either loading or loaded, where loaded carries the
 * enabled flag, the topics, and Int keys mapped to Boolean subscription flags.
 */
package se.synenia.media.reader.screens.settings.notifications.state

import se.synenia.prenly.domain.model.PushRegistrationSettings

sealed interface NotificationSettingsState {
    data object Loading : NotificationSettingsState

    data class Loaded(
        val notificationsEnabled: Boolean,
        val topics: List<PushRegistrationSettings.Topic>,
        val userTopicSubscriptions: Map<Int, Boolean> = emptyMap()
    ) : NotificationSettingsState
}
