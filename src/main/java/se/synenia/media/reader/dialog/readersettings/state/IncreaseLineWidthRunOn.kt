/*
 * Handles the increase-line-width action for reader settings while they are loaded. Given a
 * captured Loaded state, it builds an Orbit sub-state container context from the syntax's
 * container, scoped to the Loaded type. It then calls the processor's settings repository to
 * increase line width. A null captured state skips all of this.
 */
package se.synenia.media.reader.dialog.readersettings.state

import org.orbitmvi.orbit.RealSettings
import org.orbitmvi.orbit.internal.repeatonsubscription.SubscribedCounter
import org.orbitmvi.orbit.syntax.ContainerContext
import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

class IncreaseLineWidthRunOn<SE : Any>(
    private val syntax: Syntax<ReaderSettingsState, SE>,
    private val processor: DefaultReaderSettingsActionProcessor,
) {
    /**
     * Null skips everything, so the repository is only called once a Loaded state has been
     * captured.
     */
    suspend operator fun invoke(capturedState: ReaderSettingsState.Loaded?) {
        if (capturedState != null) {
            val containerContext: ContainerContext<ReaderSettingsState, SE> = syntax.containerContext
            val settings: RealSettings = containerContext.settings
            val postSideEffect = containerContext.postSideEffect
            val subscribedCounter: SubscribedCounter = containerContext.subscribedCounter
            // State reads through this context return the captured snapshot, not the live
            // container state.
            val context = SubStateContainerContext<ReaderSettingsState, SE, ReaderSettingsState.Loaded>(
                settings,
                postSideEffect,
                { capturedState },
                { reducer ->
                    // The reducer only applies while the current state is still Loaded
                    containerContext.reduce { state ->
                        (state as? ReaderSettingsState.Loaded)?.let(reducer) ?: state
                    }
                },
                subscribedCounter
            )
            SubStateSyntax(context)
            processor.settingsRepository.increaseLineWidth()
        }
    }
}
