/*
 * Hands Loaded-only reducers to the container through LoadedStateReducerCopy, which skips
 * non-Loaded states and keeps the state on a null result.
 */
package se.synenia.media.reader.dialog.readersettings.state

import org.orbitmvi.orbit.syntax.ContainerContext

internal class SubStateReductionCopy(
    private val containerContext: ContainerContext<ReaderSettingsState, ReaderSettingsSideEffect>
) {
    suspend fun reduce(reducer: ReaderSettingsState.Loaded.() -> ReaderSettingsState.Loaded?) {
        containerContext.reduce(LoadedStateReducerCopy(reducer))
    }
}
