/*
 * A contract that exposes push settings as state flows and offers changes as methods returning a
 * Job or Deferred to await. Save failures are reported on messages. Its Message values tell a
 * general save apart from the auto-download list and the topic list.
 */
package se.synenia.media.reader.pushmessages.settings

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import se.synenia.prenly.domain.model.PushRegistrationSettings

/** The push notification settings of the device and the user. */
interface AppNotificationSettingsManager {
    /** Whether the system lets the app post notifications. */
    val areNotificationsEnabled: StateFlow<Boolean>
    /** Whether issues pushed for automatic download may be fetched over mobile data. */
    val autoDownloadPushMobileDataEnabled: StateFlow<Boolean>
    /**
     * Empty until a token is known; Initialized carries the token.
     */
    val firebaseToken: StateFlow<FirebaseTokenState>
    /** The settings last read from or saved to the server. */
    val notificationSettings: StateFlow<PushRegistrationSettings>
    /** Failures to save a change, for the screens to show. */
    val messages: SharedFlow<Message>

    /**
     * Sets whether pushed automatic downloads may use mobile data; the current value is read from
     * autoDownloadPushMobileDataEnabled.
     */
    fun allowAutoDownloadPushMobileData(allowed: Boolean)

    /** Loads the settings from the server now; completes with them when loaded (the last known ones if the load failed). */
    fun forceFetch(): Deferred<PushRegistrationSettings>

    fun onFirebaseTokenChanged(token: String)

    fun onNotificationPermissionChanged()

    /** Saves the titles whose new issues are downloaded when pushed. */
    fun subscribeAutoDownloadPush(titleIds: Set<Int>): Job

    /**
     * Returns the Job of the save, so callers can join or cancel it; a failure shows up as
     * ERROR_SAVE_TOPICS on messages.
     */
    fun subscribeTopicPush(topics: List<PushRegistrationSettings.Topic>): Job

    sealed interface FirebaseTokenState {
        data object Empty : FirebaseTokenState
        data class Initialized(val token: String) : FirebaseTokenState
    }

    enum class Message {
        ERROR_SAVE,
        ERROR_SAVE_AUTOMATIC_DOWNLOADS,
        ERROR_SAVE_TOPICS,
    }
}
