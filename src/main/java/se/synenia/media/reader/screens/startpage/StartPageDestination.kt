/*
 * Lists the places the start page can send the user to, as a sealed set, so an exhaustive when
 * must handle all four.
 */
package se.synenia.media.reader.screens.startpage

import android.net.Uri
import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.replica.screens.state.ReplicaSubDestination
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.ScreenDestination

sealed interface StartPageDestination {
    data class Screen(
        val destination: ScreenDestination
    ) : StartPageDestination

    /**
     * Unlike Tab, requires a requestId and takes an optional link that defaults to null.
     */
    data class CustomTab(
        val index: Int,
        val link: Uri? = null,
        val requestId: String
    ) : StartPageDestination

    /**
     * searchBoxes and replicaDestination default to null, so only the issue, its context and part,
     * article and page numbers are required.
     */
    data class Replica(
        val contextIssueIdentifier: IssueIdentifier,
        val issue: Issue,
        val partId: Int,
        val articleId: Int,
        val pageNr: Int,
        val searchBoxes: ReplicaSearchBoxes? = null,
        val replicaDestination: ReplicaSubDestination? = null
    ) : StartPageDestination

    data class Tab(
        val index: Int
    ) : StartPageDestination
}
