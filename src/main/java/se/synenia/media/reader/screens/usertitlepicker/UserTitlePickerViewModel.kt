/*
 * Wraps an Orbit MVI container in a ViewModel so the title picker screen can collect its state and
 * one-off side effects as flows and send user actions back. The container starts in Loading and
 * its start-up block hands itself to processor.observeTitles, so title observation runs inside the
 * container's scope. Every later action goes through the same processor, inside its own intent.
 */
package se.synenia.media.reader.screens.usertitlepicker

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import org.koin.android.annotation.KoinViewModel
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import se.synenia.media.reader.screens.usertitlepicker.state.UserTitlePickerScreenAction
import se.synenia.media.reader.screens.usertitlepicker.state.UserTitlePickerScreenActionProcessor
import se.synenia.media.reader.screens.usertitlepicker.state.UserTitlePickerScreenSideEffect
import se.synenia.media.reader.screens.usertitlepicker.state.UserTitlePickerScreenState
import se.synenia.media.reader.screens.usertitlepicker.state.observeTitles

@KoinViewModel
class UserTitlePickerViewModel(
    private val processor: UserTitlePickerScreenActionProcessor
): ViewModel() {

    /**
     * The container lives in a private ContainerHost, so only sendAction can start intents.
     */
    private val containerHost = object : ContainerHost<UserTitlePickerScreenState, UserTitlePickerScreenSideEffect> {
        override val container: Container<UserTitlePickerScreenState, UserTitlePickerScreenSideEffect> =
            container(initialState = UserTitlePickerScreenState.Loading
        ) { processor.observeTitles(this) }
    }

    /**
     * Both getters expose the container's reference-counted flows, so collectors are counted as
     * the container's subscribers.
     */
    val sideEffects: Flow<UserTitlePickerScreenSideEffect>
        get() = containerHost.container.refCountSideEffectFlow

    val state: StateFlow<UserTitlePickerScreenState>
        get() = containerHost.container.refCountStateFlow

    /**
     * Each call starts its own intent and passes the processor that intent's scope along with the
     * action.
     */
    fun sendAction(action: UserTitlePickerScreenAction) {
        containerHost.intent {
            processor.invoke(this, action)
        }
    }
}
