/*
 * Fetches the issue before the current one on a loaded screen, using prevPubLoading as a guard so
 * that calls made while a fetch is running do nothing.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.Syntax
import unnamed.pn6

internal class FetchPreviousIssueBlock(
    private val syntax: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
    private val processor: DefaultReplicaScreenActionProcessor
) {
    suspend fun fetchPrevious() {
        syntax.runOn<ReplicaScreenState.Loaded> {
            if (!state.prevPubLoading) {
                pn6.a.p()

                reduce(SetPrevPubLoading)

                try {
                    processor.processFetchIssue(
                        this, {
                            it.previousIssueId()
                        }
                    )
                } finally {
                    // Runs even if processFetchIssue throws, so the flag cannot stay true and
                    // block later fetches.
                    reduce(ClearPrevPubLoading)
                }
            }
        }
    }
}
