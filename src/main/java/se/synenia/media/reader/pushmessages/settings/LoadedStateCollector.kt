/*
 * Forwards only Loaded settings states to the wrapped collector and silently drops every other
 * state.
 */
package se.synenia.media.reader.pushmessages.settings

import kotlinx.coroutines.flow.FlowCollector

class LoadedStateCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value is PrenlyNotificationSettingsManager.NotificationSettingsState.Loaded) {
            collector.emit(value)
        }
    }
}
