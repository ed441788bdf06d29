/*
 * Maps an insert issue to its thumbnail id; a null thumbnail throws.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.prenly.domain.model.InsertIssue

object ThumbnailIdMapper : kotlin.Function1<InsertIssue, String> {
    override fun invoke(it: InsertIssue) = it.thumbnail!!.id
}
