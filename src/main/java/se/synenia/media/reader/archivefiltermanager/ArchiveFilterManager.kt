/*
 * Callers read the filter, change it and write it back whole; reset forgets every stored per-title
 * choice.
 */
package se.synenia.media.reader.archivefiltermanager

/**
 * Keeps the archive's title filter between visits to the archive.
 */
interface ArchiveFilterManager {
    fun getArchiveFilterTitles(): ArchiveFilterTitles

    fun setArchiveFilterTitles(archiveFilterTitles: ArchiveFilterTitles)

    /** Back to every title selected. */
    fun resetIssueFilters()
}
