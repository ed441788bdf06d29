/*
 * Exposes the last navigation as a state flow that is Loading, Empty, or Loaded with a destination
 * and time stamp.
 */
package se.synenia.media.reader.session

import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.coroutines.flow.StateFlow
import se.synenia.prenly.domain.model.Destination

interface UserNavigationProvider {
    val state: StateFlow<State>

    sealed interface State {
        data object Loading : State

        // Lets awaitDestination wait for either settled state with one type filter.
        sealed interface Ready : State
        data object Empty : Ready
        @OptIn(ExperimentalTime::class)
        data class Loaded(val destination: Destination, val timeStamp: Instant) : Ready
    }
}
