/*
 * Wraps a flow so that collecting it yields only Loaded settings states, filtered through
 * LoadedStateCollector.
 */
package se.synenia.media.reader.pushmessages.settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadedStateFlow<T>(private val flow: Flow<T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        flow.collect(LoadedStateCollector(collector))
    }
}
