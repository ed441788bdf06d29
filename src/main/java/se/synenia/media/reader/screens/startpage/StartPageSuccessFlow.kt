/*
 * Filters lazily: each collection collects the upstream once, forwarding Success models in order
 * and skipping every other model type.
 */
package se.synenia.media.reader.screens.startpage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the success models.
 */
private class StartPageSuccessFlow(val upstream: Flow<StartPageModel>) : Flow<StartPageModel> {
    override suspend fun collect(collector: FlowCollector<StartPageModel>) {
        upstream.collect {
            if (it is StartPageModel.Success) collector.emit(it)
        }

    }
}
