/*
 * Handles a TTS toggle action. When a state has been captured, it builds an Orbit sub-state
 * context whose reducers apply only to the loaded state. It then saves the new enabled flag
 * through the settings repository.
 */
package se.synenia.media.reader.dialog.readersettings.state

import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

internal fun DefaultReaderSettingsActionProcessor.processTtsEnabled(
    syntax: Syntax<ReaderSettingsState, ReaderSettingsSideEffect>,
    action: ReaderSettingsAction.SetTtsEnabled,
    capturedState: Any?,
) {
    // With no captured state the whole action is skipped, and the repository is left unchanged.
    if (capturedState == null) return
    // The sub-context reuses the parent's settings, side-effect channel and subscriber counter.
    val containerContext = syntax.containerContext
    // Sub-state context whose reducers only apply while the state is loaded
    @Suppress("UNCHECKED_CAST")
    val context = SubStateContainerContext<ReaderSettingsState, ReaderSettingsSideEffect, ReaderSettingsState.Loaded>(
        containerContext.settings,
        containerContext.postSideEffect,
        CapturedStateFunction(capturedState) as () -> ReaderSettingsState.Loaded,
        { reducer -> containerContext.reduce(TtsReducerWrapper(reducer)) },
        containerContext.subscribedCounter,
    )
    SubStateSyntax(context)
    settingsRepository.setTtsEnabled(action.enabled)
}
