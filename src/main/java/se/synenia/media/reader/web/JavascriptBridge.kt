package se.synenia.media.reader.web

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.web.model.AudioState
import se.synenia.media.reader.web.model.JsBridgeEvent
import se.synenia.prenly.domain.model.Repository
import se.synenia.prenly.domain.model.UserWithLoginStatus
import unnamed.LoggerHolder
import java.util.concurrent.atomic.AtomicReference

class JavascriptBridge(
    lifecycleOwner: LifecycleOwner,
    private val repository: Repository,
    private val audioQueueState: AtomicReference<Any?>,
    private val audioPlayerState: AtomicReference<Any?>
) {

    init {

        // Each collector runs only while the lifecycle is at least STARTED; a failure is logged
        // and ends that stream for good, leaving the other two running.
        lifecycleOwner.lifecycleScope.launch {
            // Only changes in login state pass through, so profile updates for a user who stays
            // logged in post no event.
            repository.observeUserInfo()
                .asFlow()
                .flowWithLifecycle(lifecycleOwner.lifecycle)
                .distinctUntilChangedBy { user -> user.isLoggedIn() }
                .onEach { user: UserWithLoginStatus ->
                    val jwt = getUserDataJwtSuspended(repository = repository)
                    // The event name follows the new login state; the JWT is fetched either way,
                    // so a logout event still carries whatever getUserDataJwtSuspended returns at
                    // that moment.
                    if (user.isLoggedIn()) {
                        postEvent(JsBridgeEvent(name = "prenly_on_user_login", data = jwt))
                    } else {
                        postEvent(JsBridgeEvent(name = "prenly_on_user_logout", data = jwt))
                    }
                }
                .catch { LoggerHolder.logger.log() }
                .collect()
        }

        lifecycleOwner.lifecycleScope.launch {
            ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges()
                .asFlow()
                .flowWithLifecycle(lifecycleOwner.lifecycle)
                .onEach {
                    // The event carries the consent read when the change arrives, not a value
                    // taken from the emission itself.
                    postEvent(JsBridgeEvent(
                        name = "prenly_on_user_consent_change",
                        data = getUserConsent()
                    ))
                }
                .catch { LoggerHolder.logger.log() }
                .collect()
        }

        // The queue is stored before mapping, so audioQueueState is never older than the
        // audioPlayerState set in the same emission.
        lifecycleOwner.lifecycleScope.launch {
            observeAudioState()
                .onEach { audioQueueState.set(it.queue) }
                .map { it.toAudioState() }
                .onEach { audioState: AudioState ->
                    audioPlayerState.set(audioState)
                    postEvent(JsBridgeEvent("prenly_on_audio_status_change", audioState))
                }
                .catch { LoggerHolder.logger.log() }
                .collect()
        }
    }
}
