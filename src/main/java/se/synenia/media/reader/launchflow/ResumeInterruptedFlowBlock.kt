/*
 * Turns a given Interrupted launch state back into Flowing at its saved step index; a null
 * argument does nothing. A sub state context reads the passed value as its state and reduces
 * through ReduceContainerBlock, which leaves the live state unchanged unless it is Interrupted.
 */
package se.synenia.media.reader.launchflow

import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

/**
 * Resumes the launch flow if it was previously interrupted.
 */
internal suspend fun <SE : Any> Syntax<LaunchFlowState, SE>.resumeInterruptedFlowBlock(interrupted: LaunchFlowState.Interrupted?) {
    interrupted ?: return
    val subStateContainerContext = SubStateContainerContext(
        containerContext.settings,
        containerContext.postSideEffect,
        { interrupted },
        containerContext.ReduceContainerBlock(),
        containerContext.subscribedCounter
    )
    val subStateSyntax = SubStateSyntax(subStateContainerContext)
    subStateSyntax.reduce { state.toFlowing() }
}
