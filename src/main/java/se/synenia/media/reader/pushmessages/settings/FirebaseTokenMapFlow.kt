/*
 * Turns a flow of token states into a flow of token strings by collecting it through
 * FirebaseTokenMapCollector.
 */
package se.synenia.media.reader.pushmessages.settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirebaseTokenMapFlow<T>(private val flow: Flow<T>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(FirebaseTokenMapCollector<T>(collector))
    }
}
