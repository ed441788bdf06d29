/*
 * Holds the reader settings screen state in an Orbit container that starts in Loading, and exposes
 * its state and side effects as flows. UI actions go through sendAction to a processor resolved
 * from a Koin scope bound to this ViewModel. That processor is handed a ContainerHost wrapping the
 * container, so it can change state and post side effects. The scope is closed in onCleared.
 */
package se.synenia.media.reader.dialog.readersettings

import androidx.lifecycle.ViewModel

import org.koin.android.annotation.KoinViewModel
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container

import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsActionProcessor
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsSideEffect
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsState

@KoinViewModel
class ReaderSettingsViewModel : ViewModel(), KoinScopeComponent {

    override val scope: Scope = createScope(this)

    private val orbitContainer = container<ReaderSettingsState, ReaderSettingsSideEffect>(ReaderSettingsState.Loading)

    /**
     * The anonymous host only forwards to orbitContainer, so the processor drives this ViewModel's
     * container even though the ViewModel is not itself a ContainerHost.
     */
    private val actionProcessor: ReaderSettingsActionProcessor = scope.get {
        val orbitHost = object : ContainerHost<ReaderSettingsState, ReaderSettingsSideEffect> {
            override val container: Container<ReaderSettingsState, ReaderSettingsSideEffect>
                get() = orbitContainer
        }
        parametersOf(orbitHost)
    }

    val sideEffect = orbitContainer.refCountSideEffectFlow

    val state = orbitContainer.refCountStateFlow

    override fun onCleared() {
        super.onCleared()
        // Closing the scope releases the objects created in it once the ViewModel is discarded.
        scope.close()
    }

    fun sendAction(action: ReaderSettingsAction) {
        // Each action is forwarded synchronously to the processor's invoke operator.
        actionProcessor(action)
    }
}
