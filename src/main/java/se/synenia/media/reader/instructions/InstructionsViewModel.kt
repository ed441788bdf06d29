/*
 * Gives the instructions screen a ViewModel with its own Koin scope. It gets an
 * InstructionsActionProcessor from that scope and passes it viewModelScope. It exposes the
 * processor's state flow and forwards actions to it. The scope is closed when the ViewModel is
 * cleared.
 */
package se.synenia.media.reader.instructions

import org.koin.android.annotation.KoinViewModel
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import se.synenia.media.reader.instructions.state.InstructionsAction
import se.synenia.media.reader.instructions.state.InstructionsActionProcessor
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

@KoinViewModel
class InstructionsViewModel : ViewModel(), KoinScopeComponent {
    override val scope: Scope = createScope()

    private val stateProcessor = scope.get<InstructionsActionProcessor> { parametersOf(viewModelScope) }

    val state = stateProcessor.container.stateFlow

    override fun onCleared() {
        super.onCleared()
        // Closing the scope releases the instances it created, the processor among them, together
        // with the ViewModel.
        scope.close()
    }

    fun process(action: InstructionsAction) {
        stateProcessor.process(action)
    }
}
