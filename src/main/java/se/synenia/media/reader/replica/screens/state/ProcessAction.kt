/*
 * Sends each screen action, with the same Orbit syntax, to its handler. For the class-typed
 * actions, the smart cast picks the matching process overload. The three object actions go to
 * their own fetch and leave handlers.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.Syntax

private suspend fun DefaultReplicaScreenActionProcessor.processAction(
    syntax: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
    action: ReplicaScreenAction,
) = when (action) {
    is ReplicaScreenAction.Init -> process(syntax, action)
    is ReplicaScreenAction.OnPageSelected -> process(syntax, action)
    is ReplicaScreenAction.UpdateArticleId -> process(syntax, action)
    is ReplicaScreenAction.ShowReplicaSpread -> process(syntax, action)
    is ReplicaScreenAction.ShowReplicaIssue -> process(syntax, action)
    is ReplicaScreenAction.ShowInterstitialAd -> process(syntax, action)
    is ReplicaScreenAction.CollapseInterstitialAd -> process(syntax, action)
    // These branches test equality with single objects rather than using is checks.
    ReplicaScreenAction.FetchNext -> processFetchNextIssue(syntax)
    ReplicaScreenAction.FetchPrevious -> processFetchPreviousIssue(syntax)
    ReplicaScreenAction.OnUserLeave -> processUserLeave(syntax)
}
