/*
 * Wraps a flow so that each collection sends its values through FilterInitializedCollector,
 * keeping only Initialized token states.
 */
package se.synenia.media.reader.pushmessages.settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilterInitializedFlow<T>(private val flow: Flow<T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        flow.collect(FilterInitializedCollector(collector))
    }
}
