/*
 * Lists the replica screen's side effects as a sealed set, so a `when` over
 * ReplicaScreenSideEffect can cover every case without an else branch.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.prenly.domain.model.IssueIdentifier

sealed interface ReplicaScreenSideEffect {

    data class OpenOverview(
        val contextIssueIdentifier: IssueIdentifier,
        val issueIdentifier: IssueIdentifier,
    ) : ReplicaScreenSideEffect

    /**
     * subArticleId defaults to null, so callers that target only a whole article may leave it out.
     */
    data class OpenArticle(
        val contextIssueIdentifier: IssueIdentifier,
        val issueIdentifier: IssueIdentifier,
        val articleId: Int,
        val subArticleId: Int? = null,
    ) : ReplicaScreenSideEffect

    // Emitted when an article has been updated
    data object OnArticleUpdated : ReplicaScreenSideEffect

    data class ShowMessage(
        val msg: String,
    ) : ReplicaScreenSideEffect

    /**
     * Carries the wanted visibility itself instead of a toggle.
     */
    data class SetProgressBarVisibility(
        val visible: Boolean,
    ) : ReplicaScreenSideEffect

    data object CloseScreen : ReplicaScreenSideEffect
}
