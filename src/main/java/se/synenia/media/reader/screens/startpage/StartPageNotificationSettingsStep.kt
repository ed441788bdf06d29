/*
 * Emits the NotificationSettings step only if the user hasn't visited notification settings,
 * notifications are on, topics exist and the push config shows topics to new users, and returns
 * whether it emitted.
 */
package se.synenia.media.reader.screens.startpage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first

import se.synenia.media.reader.utils.RepositoryStorageUtilsProvider

internal suspend fun StartPageViewModel.emitNotificationSettingsStepIfNeeded(
    coroutineScope: CoroutineScope
): Boolean {
    // The conditions short-circuit, so the config flow is collected only after the first three
    // checks pass.
    return if (!RepositoryStorageUtilsProvider.userVisitedNotificationSettings() &&
        notificationSettingsManager.areNotificationsEnabled.value &&
        notificationSettingsManager.notificationSettings.value.topics.isNotEmpty() &&
        // A failed config lookup counts as not showing topics, unless the scope was cancelled.
        try {
            configurationRepository.pushNotification.first().showTopicsToNewUsers
        } catch (e: Throwable) {
            coroutineScope.ensureActive()
            false
        }
    ) {
        _launchFlowSteps.emit(StartPageLaunchStep.NotificationSettings)
        true
    } else {
        false
    }
}
