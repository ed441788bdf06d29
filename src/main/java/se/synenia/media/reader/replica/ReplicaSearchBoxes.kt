package se.synenia.media.reader.replica

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.archive.ReplicaPageBox

/**
 * Holds a page's search boxes together with the title, issue and spread they belong to, so they
 * can be passed in a Bundle.
 */
@Parcelize
data class ReplicaSearchBoxes(
	/// Identification: Title ID
	val titleId: Int = 0,

	/// Identification: Issue ID
	val issueId: String? = null,

	/// Identification: Spread ID
	val spreadId: Int = 0,

	/// The page number
	val pageNumber: Int = 0,

	val searchBoxes: List<ReplicaPageBox> = listOf(),
) : Parcelable {
	/**
	 * Built fresh on each access from titleId and issueId.
	 */
	val issueIdentifier
		get() = IssueIdentifier(
			titleId,
			issueId,
		)
}
