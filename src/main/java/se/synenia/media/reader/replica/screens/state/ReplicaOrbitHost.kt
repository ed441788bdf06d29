package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.ContainerHost
import se.synenia.media.reader.replica.ReplicaAnalyticEffect

/**
 * Internal orbit wrapper.
 */
interface ReplicaOrbitHost :
    ContainerHost<ReplicaScreenState, ReplicaScreenSideEffect> {

    /**
     * Posts an [ReplicaAnalyticEffect].
     */
    fun postAnalyticEffect(analyticEffect: ReplicaAnalyticEffect)
}
