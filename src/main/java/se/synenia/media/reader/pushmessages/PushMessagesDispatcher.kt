/*
 * Fans push-notification events out to a required provider and an optional custom provider.
 * Construction initializes both providers, then starts three coroutines on the given scope that
 * forward user info, the notifications-enabled flag and Initialized Firebase tokens to each
 * provider as they are emitted. Incoming messages go to the custom provider first and reach
 * prenlyPushProvider only when the custom one does not claim them.
 */
package se.synenia.media.reader.pushmessages

import android.app.Application
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.collect
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single
import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager
import se.synenia.prenly.domain.model.Repository
import se.synenia.prenly.domain.model.UserWithLoginStatus

/**
 * Koin creates this singleton eagerly at startup, so provider setup and the watchers begin even if
 * nothing injects it.
 */
@Single(createdAtStart = true)
class PushMessagesDispatcher(
    context: Application,
    @Named("PRENLY_PUSH_MESSAGES_PROVIDER")
    private val prenlyPushProvider: PushMessagesProvider,
    @Named("CUSTOM_PUSH_MESSAGES_PROVIDER")
    private val customPushMessageProvider: PushMessagesProvider?,
    repository: Repository,
    appNotificationSettingsManager: AppNotificationSettingsManager,
    coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default),
) {

    /**
     * Providers are initialized synchronously before any watcher is launched, so forwarded values
     * only ever reach providers that have already run their setup.
     */
    init {
        prenlyPushProvider.onApplicationOnCreateInit(context)
        customPushMessageProvider?.onApplicationOnCreateInit(context)

        watchUserInfoUpdated(coroutineScope, repository)
        watchAreNotificationEnabled(coroutineScope, appNotificationSettingsManager)
        watchFirebaseToken(coroutineScope, appNotificationSettingsManager)
    }

    /**
     * A null custom provider is skipped, so only prenlyPushProvider is toggled in that case.
     */
    private fun disableCustomPushProvider() {
        prenlyPushProvider.disableCustomPushProvider()
        customPushMessageProvider?.disableCustomPushProvider()
    }

    private fun enableCustomPushProvider() {
        prenlyPushProvider.enableCustomPushProvider()
        customPushMessageProvider?.enableCustomPushProvider()
    }

    private fun onFirebaseTokenChanged(instanceId: String) {
        prenlyPushProvider.onFirebaseTokenChanged(instanceId)
        customPushMessageProvider?.onFirebaseTokenChanged(instanceId)
    }

    private fun onUserInfoUpdated(userInfo: UserWithLoginStatus) {
        prenlyPushProvider.onUserInfoUpdated(userInfo)
        customPushMessageProvider?.onUserInfoUpdated(userInfo)
    }

    private fun watchAreNotificationEnabled(
        scope: CoroutineScope,
        appNotificationSettingsManager: AppNotificationSettingsManager,
    ) {
        // Collection lasts as long as the scope; each emitted flag re-applies enable or disable to
        // both providers.
        scope.launch {
            appNotificationSettingsManager.areNotificationsEnabled.collect { enabled ->
                when (enabled) {
                    true -> enableCustomPushProvider()
                    false -> disableCustomPushProvider()
                }
            }
        }
    }

    private fun watchFirebaseToken(
        scope: CoroutineScope,
        appNotificationSettingsManager: AppNotificationSettingsManager,
    ) {
        scope.launch {
            // Only initialized token states carry a token to forward
            appNotificationSettingsManager.firebaseToken
                .filterIsInstance<AppNotificationSettingsManager.FirebaseTokenState.Initialized>()
                .map { it.token }
                .collect { token -> onFirebaseTokenChanged(token) }
        }
    }

    /**
     * The returned Job is ignored by init, so this collection stops only if the scope is
     * cancelled.
     */
    private fun watchUserInfoUpdated(scope: CoroutineScope, repository: Repository) = scope.launch {
        repository
            .observeUserInfo()
            .collect { userInfo -> onUserInfoUpdated(userInfo) }
    }

    /**
     * Always returns true, whether or not either provider handled the message.
     */
    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage): Boolean {
        // Give first source a chance to parse the message, and give the other clients if the first source failed
        var handledByCustom = false
        customPushMessageProvider?.let {
            handledByCustom = it.onMessageReceived(context, remoteMessage)
        }
        // With no custom provider the flag stays false, so prenlyPushProvider gets every message;
        // if the custom provider returns true, prenlyPushProvider is skipped.
        if (!handledByCustom) {
            prenlyPushProvider.onMessageReceived(context, remoteMessage)
        }

        return true
    }
}
