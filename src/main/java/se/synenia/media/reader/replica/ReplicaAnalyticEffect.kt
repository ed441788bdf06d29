package se.synenia.media.reader.replica

import android.os.SystemClock
import se.synenia.media.reader.replica.screens.state.ReplicaScreenMode
import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * Closed set of analytics events emitted by the replica reader, so a `when` over them can be
 * exhaustive without an else branch.
 */
sealed interface ReplicaAnalyticEffect {

    /**
     * Published when engagement with a replica item starts or ends.
     *
     * The timestamp defaults to the current elapsed realtime.
     */
    data class ReplicaItemEngagement(
        val publicationIdentifier: IssueIdentifier,
        val screenMode: ReplicaScreenMode,
        val replicaItemId: Long,
        val started: Boolean,
        val timestampMillis: Long = SystemClock.elapsedRealtime(),
    ) : ReplicaAnalyticEffect

    /**
     * Published when a link box inside replica content is clicked.
     */
    data class ReplicaBoxLinkClicked(
        val publicationIdentifier: IssueIdentifier,
        val screenMode: ReplicaScreenMode,
        val replicaItemId: Long,
        val pageNumber: Int,
        val boxUrl: String,
        val boxUrlId: String?,
    ) : ReplicaAnalyticEffect

    /**
     * Published when the current replica item or screen mode changes, carrying both the previous
     * and the current item ids and screen modes.
     */
    data class ReplicaCurrentItemChanged(
        val currentReplicaItemId: Long,
        val previousReplicaItemId: Long,
        val currentScreenMode: ReplicaScreenMode,
        val previousScreenMode: ReplicaScreenMode,
    ) : ReplicaAnalyticEffect

    /**
     * Published when the replica is expected to stop.
     */
    data object ReplicaStopExpected : ReplicaAnalyticEffect

    /**
     * Published when the replica has stopped.
     *
     * This is separate from [ReplicaStopExpected].
     */
    data object ReplicaStopped : ReplicaAnalyticEffect
}
