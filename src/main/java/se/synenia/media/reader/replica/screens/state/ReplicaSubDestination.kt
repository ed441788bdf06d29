package se.synenia.media.reader.replica.screens.state

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Represents a sub-destination within the Replica Screen.
 */
sealed interface ReplicaSubDestination : Parcelable {

    /**
     * Represents the Overview sub-destination.
     */
    @Parcelize
    data object Overview : ReplicaSubDestination

    /**
     * Represents the Collective Work sub-destination.
     */
    @Parcelize
    data object CollectiveWork : ReplicaSubDestination

    /**
     * Represents an Article sub-destination.
     *
     * @param articleId Specifies the articleId associated with the selected article.
     */
    @Parcelize
    data class Article(
        val articleId: Int
    ) : ReplicaSubDestination
}
