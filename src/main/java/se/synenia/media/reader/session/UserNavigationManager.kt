package se.synenia.media.reader.session

import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import se.synenia.prenly.domain.model.Destination

/**
 * Reads and writes the user's last navigation.
 */
interface UserNavigationManager : UserNavigationProvider, UserNavigationWriter

/**
 * Suspends until the [destination][UserNavigationProvider.State.Loaded.destination] is no longer loading.
 * If there is no saved destination, returns [Destination.Unknown].
 */
suspend fun UserNavigationProvider.awaitDestination(): Destination {
    // Waits for the first Ready state instead of returning while Loading; a StateFlow replays its
    // current value, so an already-ready provider returns at once.
    return state
        .filterIsInstance<UserNavigationProvider.State.Ready>() // wait for navigation to become ready
        .first()
        .let { readyState ->
            when(readyState) {
                // An Empty state maps to Unknown rather than null, so callers always get a
                // Destination.
                UserNavigationProvider.State.Empty -> Destination.Unknown // not navigated
                is UserNavigationProvider.State.Loaded -> readyState.destination // from user navigation
            }
        }
}
