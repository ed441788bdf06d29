/*
 * Unwraps each network result as it arrives. Success is emitted downstream as a UserDataJwt, and
 * any other result throws its error, which ends the source collection.
 */
package se.synenia.media.reader.web

import kotlinx.coroutines.flow.FlowCollector

import se.synenia.media.reader.web.model.UserDataJwt
import se.synenia.prenly.domain.model.net.DataResult

class UserDataJwtCollector(
    private val downstream: FlowCollector<UserDataJwt>,
) : FlowCollector<DataResult<String>> {

    override suspend fun emit(value: DataResult<String>) {
        when {
            value.indicatesSuccess() -> downstream.emit(UserDataJwt(value.data))
            else -> throw value.error
        }
    }
}
