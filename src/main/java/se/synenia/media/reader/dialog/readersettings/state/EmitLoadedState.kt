/*
 * Emits the state if it is loaded and null otherwise, then returns whether a loaded state was
 * emitted.
 */
package se.synenia.media.reader.dialog.readersettings.state

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ReaderSettingsState.Loaded?>.emitLoadedState(
    state: Any?,
): Boolean {
    if (state is ReaderSettingsState.Loaded) {
        emit(state)
        return true
    }

    emit(null)
    return false
}
