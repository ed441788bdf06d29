package se.synenia.media.reader.dialog.readersettings.state

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the state when it is loaded, otherwise emits null. Returns whether the state was loaded.
 */
public suspend fun FlowCollector<ReaderSettingsState.Loaded?>.invoke(it: Any?): Boolean {
    // Only a loaded state is passed on. Any other value, including null, is emitted as null.
    if (it is ReaderSettingsState.Loaded) {
        emit(it)
        return true
    } else {
        emit(null)
        return false
    }
}
