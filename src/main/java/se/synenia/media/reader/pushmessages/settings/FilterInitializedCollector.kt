/*
 * Passes on to the wrapped collector only values that are the Initialized Firebase token state,
 * and drops every other value.
 */
package se.synenia.media.reader.pushmessages.settings

import kotlinx.coroutines.flow.FlowCollector

class FilterInitializedCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value is AppNotificationSettingsManager.FirebaseTokenState.Initialized) {
            collector.emit(value)
        }
    }
}
