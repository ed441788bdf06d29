/*
 * A function-like handler that callers invoke directly with an action, as processor(action).
 */
package se.synenia.media.reader.replica.screens.state

/**
 * Handles the actions of the replica screen on the [ReplicaOrbitHost] it was created for.
 */
interface ReplicaScreenActionProcessor {
    operator fun invoke(action: ReplicaScreenAction)
}
