/*
 * Defines the closed set of actions the replica screen can receive: setup, showing an issue,
 * spread or interstitial ad, paging forward or back, collapsing an ad, page and article changes,
 * and leaving. Because the interface is sealed, a `when` over it can cover every case without an
 * else branch.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.prenly.domain.advertising.model.InterstitialAdSlot
import se.synenia.prenly.domain.model.IssueIdentifier

sealed interface ReplicaScreenAction {
    /**
     * `issueIdentifier` falls back to `contextIssueIdentifier` when omitted, and `firstTime`
     * defaults to true; the other starting values stay null unless given.
     */
    data class Init constructor(
        val contextIssueIdentifier: IssueIdentifier,
        val issueIdentifier: IssueIdentifier = contextIssueIdentifier,
        val searchBoxes: ReplicaSearchBoxes? = null,
        val initSpreadId: Long? = null,
        val initPageNumber: Int? = null,
        val initDestination: ReplicaSubDestination? = null,
        val firstTime: Boolean = true,
    ) : ReplicaScreenAction {
        /**
         * Computed in the body, so it is left out of equals and copy. It only has a value when
         * `initDestination` is an Article: an Article with articleId 42 gives 42, and any other
         * destination or null gives null.
         */
        val initArticleId: Int? = (initDestination as? ReplicaSubDestination.Article)?.articleId
    }

    data class ShowReplicaIssue(val publicationIdentifier: IssueIdentifier) : ReplicaScreenAction

    data class ShowReplicaSpread(
        val publicationIdentifier: IssueIdentifier, val spreadId: Long, val pageNumber: Int
    ) : ReplicaScreenAction

    data class ShowInterstitialAd(
        val publicationIdentifier: IssueIdentifier,
        val interstitialAdId: String,
        val pageNumber: Int,
    ) : ReplicaScreenAction

    /**
     * Paging requests carry no payload, so a single shared instance serves each.
     */
    data object FetchNext : ReplicaScreenAction

    data object FetchPrevious : ReplicaScreenAction

    data class CollapseInterstitialAd(
        val publicationId: IssueIdentifier,
        val adSlot: InterstitialAdSlot,
    ) : ReplicaScreenAction

    data class OnPageSelected(
        val itemPosition: Int,
        val currentScreenMode: ReplicaScreenMode,
    ) : ReplicaScreenAction

    data class UpdateArticleId(
        val articleId: Int,
        val currentScreenMode: ReplicaScreenMode,
    ) : ReplicaScreenAction

    data object OnUserLeave : ReplicaScreenAction
}
