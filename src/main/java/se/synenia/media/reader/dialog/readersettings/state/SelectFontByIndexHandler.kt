/*
 * Applies a font choice by index against the Loaded state seen when handling began. A sub-state
 * syntax is built whose state provider always returns that captured state and whose reductions go
 * through SubStateReduction, which only reduces while the live state is still Loaded. Inside that
 * scope, the settings repository is asked to set the chosen font index.
 */
package se.synenia.media.reader.dialog.readersettings.state

import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

/**
 * Applies [ReaderSettingsAction.SelectFontByIndex] inside a sub state syntax scoped to the loaded state.
 */
private class SelectFontByIndexHandler(
    private val syntax: Syntax<ReaderSettingsState, ReaderSettingsSideEffect>,
    private val processor: DefaultReaderSettingsActionProcessor,
    private val action: ReaderSettingsAction.SelectFontByIndex
) {
    suspend fun handle(originallyLoadedState: ReaderSettingsState.Loaded?) {
        // A null argument means the state was not Loaded, so no font index is set.
        if (originallyLoadedState == null) return

        val containerContext = syntax.containerContext
        SubStateSyntax(
            SubStateContainerContext(
                containerContext.settings,
                containerContext.postSideEffect,
                // Only interested in the state on call.
                CapturedStateProvider(originallyLoadedState),
                SubStateReduction(containerContext)::reduce,
                containerContext.subscribedCounter
            )
        ).apply {
            processor.settingsRepository.setFontIndex(action.index)
        }
    }
}
