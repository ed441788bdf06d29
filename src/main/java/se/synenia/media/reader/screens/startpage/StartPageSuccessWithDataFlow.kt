/*
 * Filters lazily: each collection collects the upstream anew and forwards only the Success models
 * whose hasData is true.
 */
package se.synenia.media.reader.screens.startpage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the success models that have data.
 */
private class StartPageSuccessWithDataFlow(val upstream: Flow<StartPageModel>) :
    Flow<StartPageModel> {
    override suspend fun collect(collector: FlowCollector<StartPageModel>) {
        upstream.collect {
            // The upstream must hold only Success models, because any other model type makes this
            // cast throw ClassCastException.
            val model = it as StartPageModel.Success
            if (model.hasData) collector.emit(model)
        }

    }
}
