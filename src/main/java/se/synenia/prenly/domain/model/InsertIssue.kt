/*
 * Decodes an issue reference whose fields all have defaults, or builds one from a full Issue
 * through the secondary constructor.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.joda.time.LocalDate

/**
 * An issue inserted into (or the main issue of) another issue.
 */
@Serializable
data class InsertIssue(
    @SerialName("title_id") val titleId: Int = 0,
    @SerialName("issue_uid") val issueUid: String? = null,
    val name: String? = null,
    @SerialName("publication_date") @Serializable(with = LocalDateSerializer::class)
    val publicationDate: LocalDate? = null,
    val thumbnail: Media? = null,
) : java.io.Serializable {

    /**
     * Copies the issue's id into issueUid, so both kinds of construction yield the same
     * identifier.
     */
    constructor(issue: Issue) : this(issue.titleId, issue.id, issue.name, issue.publicationDate, issue.thumbnail)

    /**
     * Built again on every read from titleId and issueUid; issueUid may be null.
     */
    val issueIdentifier: IssueIdentifier
        get() = IssueIdentifier(titleId, issueUid)
}
