/*
 * Emits a Loaded settings state unchanged and returns true; any other value emits null and returns
 * false.
 */
package se.synenia.media.reader.dialog.readersettings.state

import kotlinx.coroutines.flow.FlowCollector

class IncreaseLineSpacingFilter {
    suspend operator fun invoke(collector: FlowCollector<ReaderSettingsState.Loaded?>, value: Any?): Boolean {
        return if (value is ReaderSettingsState.Loaded) {
            collector.emit(value)
            true
        } else {
            collector.emit(null)
            false
        }
    }
}
