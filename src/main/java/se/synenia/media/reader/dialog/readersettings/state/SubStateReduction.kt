/*
 * Wraps a Loaded-only reducer so the container applies it only to a Loaded state; a null result
 * leaves the state unchanged.
 */
package se.synenia.media.reader.dialog.readersettings.state

import org.orbitmvi.orbit.syntax.ContainerContext

internal class SubStateReduction(
    private val containerContext: ContainerContext<ReaderSettingsState, ReaderSettingsSideEffect>
) {
    suspend fun reduce(reducer: ReaderSettingsState.Loaded.() -> ReaderSettingsState.Loaded?) {
        containerContext.reduce(LoadedStateReducer(reducer))
    }
}
