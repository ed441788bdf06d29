/*
 * Emits the token of each value cast to the Initialized state, so every upstream value must
 * already be an Initialized state or the cast throws.
 */
package se.synenia.media.reader.pushmessages.settings

import kotlinx.coroutines.flow.FlowCollector

class FirebaseTokenMapCollector<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as AppNotificationSettingsManager.FirebaseTokenState.Initialized).token)
    }
}
