package se.synenia.media.reader.database

import se.synenia.prenly.domain.model.IssueInfo

object IssueInfoSorter {
    /**
     * Sort descending by publication date, then by last modified date on a tie.
     *
     * @return Descending sorted issue list
     */
    fun List<IssueInfo>.sortDescendingByPublicationAndLastModifiedDate(): List<IssueInfo> {
        // Dates that compare equal keep their original relative order because the sort is stable.
        return sortedWith(compareByDescending<IssueInfo> { it.publicationDate }.thenByDescending { it.lastModified })
    }
}
