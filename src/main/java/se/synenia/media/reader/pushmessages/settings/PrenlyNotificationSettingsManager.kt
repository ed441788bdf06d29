/*
 * Keeps this device's push registration with the backend repository in sync, as a single instance.
 * The registration holds a notify flag, a Firebase token, topics and silent-push title ids. At
 * construction it starts coroutines that read the Firebase token, re-read the OS notification
 * permission whenever the process reaches STARTED, reload settings every hour, and save whenever
 * the permission flag or token changes. Loads and saves share one mutex and write the same
 * notificationSettingsState, which is mapped into the public notificationSettings flow. Saves wait
 * for the first successful load, merge their change into the current settings, skip unchanged
 * results and report failures through messages.
 */
package se.synenia.media.reader.pushmessages.settings

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.firebase.messaging.FirebaseMessaging
import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager.FirebaseTokenState
import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import se.synenia.media.reader.pushmessages.NotificationUtils
import se.synenia.media.reader.utils.Preferences
import se.synenia.prenly.domain.model.PushRegistrationSettings
import se.synenia.prenly.domain.model.PushRegistrationSettings.Topic
import se.synenia.prenly.domain.model.Repository
import se.synenia.prenly.domain.model.net.DataResult
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.hours
import org.koin.core.annotation.Single

/**
 * Koin creates this eagerly at start, so the background coroutines in init run without anyone
 * requesting the manager.
 */
@Single(createdAtStart = true)
internal class PrenlyNotificationSettingsManager(
    context: Context,
    private val repository: Repository,
    private val firebaseMessaging: FirebaseMessaging = FirebaseMessaging.getInstance(),
    private val lifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get(),
    private val coroutineScope: CoroutineScope = lifecycleOwner.lifecycleScope
) : AppNotificationSettingsManager {
    internal val notificationManager = NotificationManagerCompat.from(context.applicationContext)

    /**
     * Read once here; later changes arrive only through onNotificationPermissionChanged.
     */
    private val _areNotificationsEnabled = MutableStateFlow(notificationManager.areNotificationsEnabled())
    override val areNotificationsEnabled = _areNotificationsEnabled.asStateFlow()

    private val _autoDownloadPushMobileDataEnabled = MutableStateFlow(Preferences.getSilentPushUseMobileData())
    override val autoDownloadPushMobileDataEnabled = _autoDownloadPushMobileDataEnabled.asStateFlow()

    /**
     * Stays Empty until startFirebaseTokenCheck or onFirebaseTokenChanged supplies a token; the
     * token-saving collector ignores Empty.
     */
    private val _firebaseToken = MutableStateFlow<FirebaseTokenState>(FirebaseTokenState.Empty)
    override val firebaseToken = _firebaseToken.asStateFlow()

    /**
     * Becomes Loaded after the first successful load or save and never returns to Empty, since
     * failures leave it unchanged.
     */
    internal val notificationSettingsState = MutableStateFlow<NotificationSettingsState>(NotificationSettingsState.Empty)
    /**
     * Shared eagerly so its value always tracks the state; while the state is Empty it reports
     * EMPTY_SETTINGS.
     */
    override val notificationSettings = notificationSettingsState
        .map { it.asSettings() }
        .stateIn(coroutineScope, SharingStarted.Eagerly, EMPTY_SETTINGS)

    /**
     * With 64 extra slots and DROP_OLDEST, emit never suspends, so a failing save does not hold
     * the mutex waiting on slow collectors; with no subscriber, messages are lost.
     */
    private val _messages = MutableSharedFlow<Message>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val messages = _messages.asSharedFlow()

    /**
     * Holds the latest load so concurrent callers can share it instead of issuing duplicate
     * requests.
     */
    private val updateSettingsJob = AtomicReference<Deferred<PushRegistrationSettings>>()

    /**
     * Serializes loads and saves, so a reload cannot overwrite the state between a save reading
     * previousSettings and writing its result.
     */
    internal val notificationSettingsMutex = Mutex()

    /**
     * The launches run in this order, but the savers started last suspend until the first load
     * from startPeriodicallyLoadSettings succeeds.
     */
    init {
        NotificationUtils.createNotificationsChannelIfNecessary(context)
        startFirebaseTokenCheck(coroutineScope)
        startNotificationStateCheck(coroutineScope)
        startPeriodicallyLoadSettings(coroutineScope)
        saveNotificationEnabledState(coroutineScope)
        saveFirebaseToken(coroutineScope)
    }

    override fun allowAutoDownloadPushMobileData(allowed: Boolean) {
        Preferences.setSilentPushUseMobileData(allowed)
        _autoDownloadPushMobileDataEnabled.value = allowed
    }

    /**
     * Callers can await the returned Deferred for fresh settings; if a load is running, they get
     * that same one.
     */
    override fun forceFetch() = loadNotificationSettingsAsync()

    override fun onFirebaseTokenChanged(token: String) {
        _firebaseToken.value = FirebaseTokenState.Initialized(token)
    }

    /**
     * StateFlow drops equal values, so an unchanged permission triggers no save.
     */
    override fun onNotificationPermissionChanged() {
        _areNotificationsEnabled.value = notificationManager.areNotificationsEnabled()
    }

    /**
     * The returned Job finishes once the save completes or is skipped as unchanged.
     */
    override fun subscribeAutoDownloadPush(titleIds: Set<Int>) = coroutineScope.launch {
        saveSettings(SaveType.AutomaticDownloads(titleIds))
    }

    override fun subscribeTopicPush(topics: List<Topic>) = coroutineScope.launch {
        saveSettings(SaveType.Topics(topics = topics))
    }

    // Reuses the running load if there is one, otherwise starts a new one
    private fun loadNotificationSettingsAsync(): Deferred<PushRegistrationSettings> = updateSettingsJob.updateAndGet { job ->
        if (job?.isActive == true) job else coroutineScope.async { notificationSettingsMutex.withLock {
            // A failed request leaves the state as it was, so the Deferred yields the last known
            // settings or EMPTY_SETTINGS.
            val settings = repository.getPushNotificationSettings().await()
                .takeIf(DataResult<*>::indicatesSuccess)?.data
            if (settings != null) {
                notificationSettingsState.value = NotificationSettingsState.Loaded(settings)
            }
            notificationSettingsState.value.asSettings()
        } }
    }

    // Waits until the current settings have been loaded before saving a change
    internal suspend fun saveSettings(saveTaskType: SaveType) {
        // Suspends until settings have loaded at least once, so a change is never merged into
        // defaults and sent over real values.
        notificationSettingsState.filterIsInstance<NotificationSettingsState.Loaded>().first()
        notificationSettingsMutex.withLock {
            val previousSettings = notificationSettingsState.value.asSettings()

            val newPushSettings = saveTaskType.asPushRegistrationSettings(previousSettings)
            // For example, Registration(true) when notify is already true and the token is
            // unchanged makes no network call.
            if (previousSettings == newPushSettings) {
                return
            }

            val response = repository.setPushNotificationSettings(newPushSettings).await()
            var settings = response.takeIf(DataResult<*>::indicatesSuccess)?.data
            if (settings != null) {
                notificationSettingsState.value = NotificationSettingsState.Loaded(settings)
            } else {
                // Registration and Token failures share the general save error.
                val type = when (saveTaskType) {
                    is SaveType.Registration, is SaveType.Token -> Message.ERROR_SAVE
                    is SaveType.AutomaticDownloads -> Message.ERROR_SAVE_AUTOMATIC_DOWNLOADS
                    is SaveType.Topics -> Message.ERROR_SAVE_TOPICS
                }
                _messages.emit(type)
            }
        }
    }

    /**
     * Fields the SaveType sets win. notify falls back to the current OS permission, not the stored
     * flag. The token is fetched fresh from Firebase, then falls back to the last known token,
     * else null. Topics and title ids come from currentSettings. For example, Topics([a]) with
     * permission on yields notify true, the current token, topics [a] and the stored title ids.
     */
    private suspend fun SaveType.asPushRegistrationSettings(
        currentSettings: PushRegistrationSettings
    ): PushRegistrationSettings {
        val notify = notify ?: areNotificationsEnabled.value
        val token = token ?: runCatching { firebaseMessaging.token.await() }
            .getOrElse { (firebaseToken.value as? FirebaseTokenState.Initialized)?.token }
        val topics = topics ?: currentSettings.topics
        val silentPushTitleIds = silentPushTitleIds ?: currentSettings.silentPushTitleIds

        return PushRegistrationSettings(notify, token, topics, silentPushTitleIds)
    }

    private fun NotificationSettingsState.asSettings(): PushRegistrationSettings = when (this) {
        is NotificationSettingsState.Loaded -> settings
        NotificationSettingsState.Empty -> EMPTY_SETTINGS
    }

    /**
     * collectLatest cancels a pending save, including one still waiting for the first load, when a
     * newer token arrives.
     */
    private fun saveFirebaseToken(scope: CoroutineScope): Job = scope.launch {
        firebaseToken
            .filterIsInstance<FirebaseTokenState.Initialized>()
            .map { it.token }
            .collectLatest { token ->
                saveSettings(SaveType.Token(token))
            }
    }

    /** When the users enables/disabled notifications we need to update settings */
    private fun saveNotificationEnabledState(scope: CoroutineScope): Job = scope.launch {
        // A StateFlow emits its current value first, so the initial permission state is saved once
        // settings load.
        areNotificationsEnabled.collectLatest { enabled ->
            saveSettings(SaveType.Registration(enabled))
        }
    }

    /**
     * Runs once; a failure is ignored and later tokens arrive through onFirebaseTokenChanged.
     */
    private fun startFirebaseTokenCheck(scope: CoroutineScope): Job = scope.launch {
        val token = runCatching { firebaseMessaging.token.await() }.getOrNull()
        if (token != null) {
            onFirebaseTokenChanged(token)
        }
    }

    /** Listen for when user enables/disables notifications through the OS settings */
    private fun startNotificationStateCheck(scope: CoroutineScope): Job = scope.launch {
        // The block runs each time the process reaches STARTED, such as returning from the system
        // settings screen.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            onNotificationPermissionChanged()
        }
    }

    /** Reloads the settings once every hour */
    private fun startPeriodicallyLoadSettings(scope: CoroutineScope): Job = scope.launch {
        // join makes the hour count from the end of each load; a forceFetch in between does not
        // reset the timer.
        while (isActive) {
            loadNotificationSettingsAsync().join()
            delay(1.hours)
        }
    }

    /**
     * Each variant sets one field and leaves the others null, meaning they are taken from current
     * settings or derived in asPushRegistrationSettings.
     */
    internal sealed interface SaveType {
        val notify: Boolean?
        val token: String?
        val topics: List<PushRegistrationSettings.Topic>?
        val silentPushTitleIds: Set<Int>?

        /** When enabling/disabling push notifications */
        data class Registration(override val notify: Boolean) : SaveType {
            override val topics = null
            override val silentPushTitleIds = null
            override val token = null
        }

        /** When the Firebase SDK has a new token for us */
        data class Token(override val token: String) : SaveType {
            override val topics = null
            override val silentPushTitleIds = null
            override val notify = null
        }

        /** When the user enables/disables auto-downloads of issues */
        data class AutomaticDownloads(override val silentPushTitleIds: Set<Int>) : SaveType {
            override val topics = null
            override val token = null
            override val notify = null
        }

        /** When the user enables/disables topics */
        data class Topics(override val topics: List<Topic>) : SaveType {
            override val notify = null
            override val token = null
            override val silentPushTitleIds = null
        }
    }

    internal sealed interface NotificationSettingsState {
        /**
         * Empty means no load or save has succeeded yet.
         */
        data object Empty : NotificationSettingsState
        data class Loaded(val settings: PushRegistrationSettings) : NotificationSettingsState
    }

    companion object {
        /**
         * Built from PushRegistrationSettings' default constructor values; used whenever nothing
         * has loaded.
         */
        private val EMPTY_SETTINGS = PushRegistrationSettings()
    }
}
