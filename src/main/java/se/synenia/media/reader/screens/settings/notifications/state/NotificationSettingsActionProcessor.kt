/*
 * Declares the entry point that feeds notification settings actions into an Orbit container with
 * this state and side effect type.
 */
package se.synenia.media.reader.screens.settings.notifications.state

import org.orbitmvi.orbit.ContainerHost

interface NotificationSettingsActionProcessor :
    ContainerHost<NotificationSettingsState, NotificationSettingsSideEffect> {

    fun process(action: NotificationSettingsAction)
}
