/*
 * A cold flow that collects the source anew on every collect call. The source goes through a fresh
 * UserDataJwtCollector, so non-success results fail the caller's collection.
 */
package se.synenia.media.reader.web

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import se.synenia.media.reader.web.model.UserDataJwt
import se.synenia.prenly.domain.model.net.DataResult

class UserDataJwtFlow(
    private val source: Flow<DataResult<String>>,
) : Flow<UserDataJwt> {

    override suspend fun collect(collector: FlowCollector<UserDataJwt>) {
        source.collect(collector = UserDataJwtCollector(collector))
    }
}
