/*
 * Turns a Destination into a relative Uri path; only replica spreads and articles get a path, and
 * every other destination yields Uri.EMPTY.
 */
package se.synenia.prenly.domain.deeplinks

import android.net.Uri
import org.koin.core.annotation.Singleton
import se.synenia.prenly.domain.model.Destination
import timber.log.Timber

/**
 * Koin provides one shared instance.
 */
@Singleton
class DeepLinkBuilder {

    fun build(destination: Destination): Uri {
        // Segment order sets the path shape: p/_/_/r/spread/pages/title/issue for spreads and
        // p/_/_/a/_/title/issue/article for articles, and joinToString calls toString on each
        // segment.
        val uri = when (destination) {
            is Destination.ReplicaSpread -> Uri.parse(
                arrayOf(
                    "p", "_", "_", "r",
                    destination.spreadNumber,
                    destination.pageNumbers,
                    destination.issueIdentifier.titleId,
                    destination.issueIdentifier.issueId
                ).joinToString("/")
            )
            is Destination.Article -> Uri.parse(
                arrayOf(
                    "p", "_", "_", "a", "_",
                    destination.issueIdentifier.titleId,
                    destination.issueIdentifier.issueId,
                    destination.articleId
                ).joinToString("/")
            )
            else -> Uri.EMPTY
        }

        // Debug log of the built link
        Timber.d("DeepLink: %s -> %s", destination, uri)

        return uri
    }
}
