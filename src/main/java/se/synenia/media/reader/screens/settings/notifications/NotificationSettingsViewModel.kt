/*
 * Holds the state of the notification settings screen by delegating to a
 * NotificationSettingsActionProcessor taken from a Koin scope that belongs to this view model. The
 * processor is given viewModelScope and any saved subscriptions map. Its container's state and
 * side-effect flows are exposed, and actions are forwarded to process. On state saving, a Loaded
 * state writes its subscriptions into a bundle under STATE_KEY, and the next instance reads them
 * back.
 */
package se.synenia.media.reader.screens.settings.notifications

import android.os.Bundle
import org.koin.android.annotation.KoinViewModel
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import se.synenia.media.reader.screens.settings.notifications.state.NotificationSettingsAction
import se.synenia.media.reader.screens.settings.notifications.state.NotificationSettingsActionProcessor
import se.synenia.media.reader.screens.settings.notifications.state.NotificationSettingsState
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

@KoinViewModel
class NotificationSettingsViewModel(
    savedStateHandle: SavedStateHandle,
) : ViewModel(), KoinScopeComponent {

    companion object {
        private const val STATE_KEY = "screen_state"
        private const val STATE_USER_SUBSCRIPTIONS = "user_subscriptions"

        private fun savedStateBundle(model: NotificationSettingsViewModel): Bundle {
            // save is a member extension, so it needs the model as a dispatch receiver, which with
            // supplies.
            return with(model) { state.value.save() }
        }

        private fun stateProcessorParameters(
            model: NotificationSettingsViewModel,
            savedStateHandle: SavedStateHandle,
        ): ParametersHolder {
            val coroutineScope = model.viewModelScope
            // A missing bundle, or a bundle without the key, yields an empty map.
            val map = savedStateHandle.get<Bundle>(STATE_KEY)
                ?.let { bundle -> BundleCompat.getSerializable(bundle, STATE_USER_SUBSCRIPTIONS, HashMap::class.java) }
                ?: emptyMap<Any, Any>()

            // The processor receives these in order: coroutine scope first, then the map.
            return parametersOf(
                coroutineScope,
                map,
            )
        }
    }

    override val scope: Scope = createScope()

    /**
     * This depends on scope being initialized above, and on this view model existing so that its
     * viewModelScope is available.
     */
    private val stateProcessor: NotificationSettingsActionProcessor = scope.get<NotificationSettingsActionProcessor>(
        parameters = {
            stateProcessorParameters(
                model = this,
                savedStateHandle = savedStateHandle,
            )
        }
    )

    val state = stateProcessor.container.stateFlow

    val sideEffects = stateProcessor.container.sideEffectFlow

    init {
        // The provider runs each time state is saved and reads whatever the state is at that
        // moment.
        savedStateHandle.setSavedStateProvider(STATE_KEY) { savedStateBundle(this) }
    }

    private fun NotificationSettingsState.save(): Bundle {
        return when (this) {
            // Loading saves an empty bundle, so a later restore finds no key and starts with an
            // empty map.
            NotificationSettingsState.Loading -> Bundle.EMPTY
            is NotificationSettingsState.Loaded -> bundleOf(
                STATE_USER_SUBSCRIPTIONS to HashMap(userTopicSubscriptions),
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Closing the scope releases the instances Koin created for this view model.
        scope.close()
    }

    fun sendAction(action: NotificationSettingsAction) {
        stateProcessor.process(action)
    }
}
