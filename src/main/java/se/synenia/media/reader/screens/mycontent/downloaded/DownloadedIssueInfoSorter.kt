package se.synenia.media.reader.screens.mycontent.downloaded

import org.joda.time.DateTime
import se.synenia.prenly.domain.model.InsertIssue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.media.reader.utils.ArrayUtils

object DownloadedIssueInfoSorter {

    /**
     * Sort by downloadedDate, newest first.
     * If downloadedDate is equal, handle insert issues by comparing their index in the insert issues
     * of the issues downloaded at that date.
     */
    fun sortIssuesOnDownloadDate(issueInfos: List<IssueInfo>): List<IssueInfo> {
        // Build insert issue identifiers map to determine position within surrounding main issues.
        val insertIssuesMap = mapInsertIssues(issueInfos)

        // Comparator runs over every pair, so the date lookup map is built once up front rather
        // than per comparison.
        return issueInfos.sortedWith { a, b ->
            when {
                a === b -> 0
                a == null -> -1
                b == null -> 1
            else -> {
                val aDate = a.downloadedDate
                val bDate = b.downloadedDate

                when {
                    // Entries without a download date sort before all dated ones.
                    aDate == null -> if (bDate == null) 0 else -1
                    bDate == null -> 1
                    // Main issues with equal download date or insert issues -> sort by index in insertIssues.
                    aDate == bDate -> {
                        // Entries whose identifier is not in the inserts for that date get index
                        // -1, so they sort before the inserts listed there, which keep their
                        // listed order.
                        val surroundingIssueInserts = insertIssuesMap.get(aDate) ?: emptyList()
                        val indexA = surroundingIssueInserts.indexOf(a.identifier)
                        val indexB = surroundingIssueInserts.indexOf(b.identifier)

                        indexA - indexB
                    }
                    // Sort main issue issues by download date.
                    else -> -aDate.compareTo(bDate)
                }
            }
        }
        }
    }

    /**
     * Maps a download date to the insert identifiers of the issue downloaded then; if two issues
     * share a date, the later one in the list replaces the earlier entry.
     */
    private fun mapInsertIssues(issueInfos: List<IssueInfo>): Map<DateTime, List<IssueIdentifier>> {
        return hashMapOf<DateTime, List<IssueIdentifier>>().apply {
            for (issueInfo in issueInfos) {
                val inserts = issueInfo.insertIssues
                if (!inserts.isNullOrEmpty()) {
                    val downloadDate = issueInfo.downloadedDate ?: continue
                    val insertIssueIdentifiers = ArrayUtils.convert(inserts) { obj: InsertIssue -> obj.issueIdentifier }
                    put(downloadDate, insertIssueIdentifiers)
                }
            }
        }
    }
}
