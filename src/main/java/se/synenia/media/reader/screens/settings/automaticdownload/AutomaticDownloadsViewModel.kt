/*
 * Owns a Koin scope from which it obtains an AutomaticDownloadsActionProcessor, passing it the
 * viewModelScope and any subscriptions restored from SavedStateHandle. The processor's state flow
 * is exposed as state, and sendAction forwards actions to the processor. The saved-state provider
 * registered in init writes the loaded subscriptions back for later restoration, and the scope is
 * closed in onCleared.
 */
package se.synenia.media.reader.screens.settings.automaticdownload

import android.os.Bundle

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import org.koin.android.annotation.KoinViewModel
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsAction
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsActionProcessor
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsState

@KoinViewModel
class AutomaticDownloadsViewModel(savedStateHandle: SavedStateHandle) : ViewModel(), KoinScopeComponent {

    companion object {
        private const val STATE_KEY = "screen_state"
        private const val STATE_USER_SUBSCRIPTIONS = "user_subscriptions"

        private fun createStateProcessorParameters(
            viewModel: AutomaticDownloadsViewModel,
            savedStateHandle: SavedStateHandle
        ): ParametersHolder {
            val scope = viewModel.viewModelScope
            // Restores the subscriptions saved by save(), or starts from an empty map
            val initialState =
                savedStateHandle.get<Bundle>(STATE_KEY)?.run {
                    // Reads the map back as a raw HashMap because the element types are not
                    // available at runtime; a missing entry yields null, so the empty map is used.
                    BundleCompat.getSerializable(this, STATE_USER_SUBSCRIPTIONS, HashMap::class.java)
                } ?: mapOf<Any, Any>()

            return parametersOf(scope, initialState)
        }
    }

    /**
     * A scope tied to this view model, so dependencies taken from it last only as long as the view
     * model.
     */
    override val scope: Scope = createScope()

    /**
     * Property initialisers run in declaration order, so scope must stay declared above this
     * property.
     */
    private val stateProcessor =
        scope.get<AutomaticDownloadsActionProcessor>(
            parameters = { createStateProcessorParameters(this@AutomaticDownloadsViewModel, savedStateHandle) })

    val state = stateProcessor.container.stateFlow

    init {
        savedStateHandle.setSavedStateProvider(STATE_KEY, ::save)
    }

    /**
     * Builds the bundle kept under [STATE_KEY]: the user's subscriptions once loaded, empty while loading.
     */
    private fun save(): Bundle = when (val state = state.value) {
        is AutomaticDownloadsState.Loading ->
            Bundle.EMPTY
        is AutomaticDownloadsState.Loaded ->
            bundleOf(
                STATE_USER_SUBSCRIPTIONS to HashMap(state.userTitlesSubscriptions)
            )
    }

    override fun onCleared() {
        super.onCleared()
        scope.close()
    }

    fun sendAction(action: AutomaticDownloadsAction) = stateProcessor.process(action)
}
