/*
 * Prepares the downloaded issue list for display. In Continuous mode, any issue that is listed as
 * an insert of another issue is removed. In every other mode, issues sharing a publication date
 * are ordered by the insert list of the issue with that date. The result is always sorted newest
 * date first, with issues that have no date placed at the front.
 */
package se.synenia.media.reader.screens.mycontent.downloaded

import org.joda.time.LocalDate
import se.synenia.media.reader.reporting.Crashlytics
import se.synenia.prenly.domain.model.CollectiveWorkMode
import se.synenia.prenly.domain.model.InsertIssue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo

object DownloadedIssueInfoPreprocessor {

    fun preprocessIssues(issueInfos: List<IssueInfo>, collectiveWorkMode: CollectiveWorkMode = CollectiveWorkMode.DEFAULT): List<IssueInfo> {
        val insertIssues: Set<IssueIdentifier>
        val insertIssuesmap: Map<LocalDate, List<IssueIdentifier>>
        if (collectiveWorkMode == CollectiveWorkMode.Continuous) {
            insertIssuesmap = emptyMap()
            // Every insert identifier from every issue goes into one set; the date map stays
            // empty, so same-date issues compare as equal and the stable sort keeps their input
            // order.
            insertIssues = issueInfos.flatMap { it.insertIssues() }
                .mapNotNull { it?.issueIdentifier }
                .toSet()
        } else {
            insertIssues = emptySet()
            insertIssuesmap = issueInfos.mapInsertIssues()
        }
        return issueInfos.filterNot { it.containsIdentifier(insertIssues) }
            .sortedWith { o1, o2 ->
                compareByPublicationDate(insertIssuesmap, o1, o2)
            }
    }

    private fun List<IssueInfo>.mapInsertIssues(): Map<LocalDate, List<IssueIdentifier>> {
        // Issues without inserts are skipped; a missing publication date is reported to
        // Crashlytics and skipped. If two issues share a date, toMap keeps the later one.
        return mapNotNull {
            val insertIssues = it.insertIssues
            if (insertIssues.isNullOrEmpty())
                return@mapNotNull null
            val publicationDate = it.publicationDate
            if (publicationDate == null) {
                Crashlytics.recordException(IllegalStateException("Publication date should be present in downloaded issues"))
                return@mapNotNull null
            }
            val identifiers = insertIssues.mapNotNull { issue ->
                issue?.issueIdentifier
            }
            publicationDate to identifiers
        }.toMap()
    }

    private fun IssueInfo.insertIssues(): Iterable<InsertIssue?> = insertIssues ?: emptyList()

    private fun IssueInfo.containsIdentifier(insertIssues: Set<IssueIdentifier>): Boolean {
        return insertIssues.contains(identifier)
    }

    /**
     * Null issues and issues without a date sort first, and the negated compareTo puts later dates
     * before earlier ones.
     */
    private fun compareByPublicationDate(insertIssuesMap: Map<LocalDate, List<IssueIdentifier>>, a: IssueInfo?, b: IssueInfo?): Int {
        if (a === b) return 0
        if (a == null) return -1
        if (b == null) return 1
        val dateA = a.publicationDate ?: return -1
        val dateB = b.publicationDate ?: return 1
        if (dateA == dateB) {
            val inserts = insertIssuesMap[dateA] ?: emptyList()
            // For a parent P dated D with inserts [A, B] also dated D, indexOf gives P = -1, A = 0
            // and B = 1, so the order is P, A, B.
            return inserts.indexOf(a.identifier) - inserts.indexOf(b.identifier)
        }
        return -dateA.compareTo(dateB)
    }
}
