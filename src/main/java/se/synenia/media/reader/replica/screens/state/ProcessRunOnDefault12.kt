/*
 * Handles a ShowReplicaIssue action against a captured Loaded state. It builds a sub-state syntax
 * that reads from that snapshot and sends reductions through the outer container. It then moves
 * the position to the publication's first page-mode item, reduces, and posts a
 * current-item-changed effect. With no captured state or no matching publication it does nothing.
 */
package se.synenia.media.reader.replica.screens.state

import java.util.Objects

import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

import unnamed.j06

suspend fun <SE : Any> ProcessRunOnDefault12(processor: DefaultReplicaScreenActionProcessor, outerSyntax: Syntax<ReplicaScreenState, SE>, action: ReplicaScreenAction.ShowReplicaIssue, capturedState: ReplicaScreenState.Loaded?) {
    val it = capturedState

    when (it) {
        null -> Unit
        else -> {
            // Narrows the outer container to the captured Loaded state
            val containerContext = outerSyntax.containerContext
            val syntax = SubStateSyntax(
                SubStateContainerContext<ReplicaScreenState, SE, ReplicaScreenState.Loaded>(
                    containerContext.settings,
                    containerContext.postSideEffect,
                    ProcessRunOnDefault12StateProvider(it),
                    { reducer -> ProcessRunOnDefault12ReduceScope(containerContext, reducer) },
                    containerContext.subscribedCounter,
                )
            )
            Objects.toString(action)
            j06.p()
            val publicationData = syntax.state.getPublicationData(action.publicationIdentifier)

            when (publicationData) {
                null -> Unit
                else -> {
                    val newState = processor.getPositionDataForItemInPageMode(
                        ReplicaPositionData.PositionChangeSource.Navigation,
                        syntax.state,
                        publicationData.items(ReplicaScreenMode.Page).first()
                    ).let(::ProcessRunOnDefault12NewState)
                    val resultOfReduce = processor.reduceAndGet(syntax, newState)

                    // syntax.state still returns the captured snapshot here, not the reduced
                    // state, so the effect receives both the snapshot and resultOfReduce.
                    processor.postCurrentItemChangedEffect(syntax.state, resultOfReduce)
                }
            }
        }
    }
}
