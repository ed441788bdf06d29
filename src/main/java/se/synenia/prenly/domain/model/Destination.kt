/*
 * Models every navigation target as one sealed hierarchy, split into three sub-interfaces. A when
 * expression can branch on the group first and then on each case without an else branch. Object
 * cases carry no data, and class cases carry the ids needed to load the target.
 */
package se.synenia.prenly.domain.model

/**
 * Where a deep link (or the saved user navigation) leads. Tab destinations select a start-page
 * tab, replica destinations open an issue, screen destinations open a screen on top of the start
 * page.
 */
sealed interface Destination {
    /**
     * Data objects, so each is a singleton whose toString is its plain name.
     */
    data object Home : TabDestination
    data object Search : TabDestination
    data object MyContent : TabDestination
    data object Titles : TabDestination
    data object Podcast : TabDestination
    data object Settings : TabDestination

    data object ChooseTitle : ScreenDestination
    /**
     * Class cases compare by value, so two Title(5) instances are equal.
     */
    data class Title(val titleId: Int) : ScreenDestination
    data class PodcastChannel(val channelSlug: String) : ScreenDestination
    data class PodcastChannelEpisode(val channelSlug: String, val episodeSlug: String) : ScreenDestination
    data class SectionPage(val issueIdentifier: IssueIdentifier, val sectionId: Int) : ScreenDestination

    data class LatestPublication(val titleId: Int) : ReplicaDestination
    data class Publication(val issueIdentifier: IssueIdentifier) : ReplicaDestination
    data class Article(val issueIdentifier: IssueIdentifier, val articleId: Int) : ReplicaDestination
    data class ReplicaSpread(
        val issueIdentifier: IssueIdentifier,
        val spreadNumber: Int,
        val pageNumbers: Int,
    ) : ReplicaDestination
    data class ReplicaOverview(val issueIdentifier: IssueIdentifier) : ReplicaDestination
    data class CollectiveWork(val issueIdentifier: IssueIdentifier) : ReplicaDestination

    /**
     * Implements Destination directly and belongs to none of the three groups, so a when over the
     * groups needs its own branch for it.
     */
    data object Unknown : Destination
}

/**
 * Sealed, so every implementation must sit in this package and module.
 */
sealed interface TabDestination : Destination

sealed interface ScreenDestination : Destination

sealed interface ReplicaDestination : Destination
