/*
 * Emits the NotificationPermission step only on Android 13 (API 33) or later while notifications
 * are off, and returns whether it emitted.
 */
package se.synenia.media.reader.screens.startpage

import android.os.Build

internal suspend fun StartPageViewModel.emitNotificationPermissionStepIfNeeded(): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !notificationSettingsManager.areNotificationsEnabled.value) {
        _launchFlowSteps.emit(StartPageLaunchStep.NotificationPermission)
        return true
    }
    return false
}
