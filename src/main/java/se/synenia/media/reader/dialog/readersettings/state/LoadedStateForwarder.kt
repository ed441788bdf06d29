/*
 * Narrows an incoming state for a collector: a Loaded state is emitted and gives true, while
 * anything else, null included, emits null and gives false.
 */
package se.synenia.media.reader.dialog.readersettings.state

import unnamed.FlowCollectorContext

private class LoadedStateForwarder {
    suspend fun FlowCollectorContext<ReaderSettingsState.Loaded?>.forward(stateOrNull: ReaderSettingsState?): Boolean {
        return if (stateOrNull is ReaderSettingsState.Loaded) {
            emit(stateOrNull)
            true
        } else {
            emit(null)
            false
        }
    }
}
