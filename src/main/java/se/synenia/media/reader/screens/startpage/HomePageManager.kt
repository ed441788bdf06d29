package se.synenia.media.reader.screens.startpage

/**
 * Keeps the stored start pages in step with the current one.
 */
interface HomePageManager {
    /** Deletes the stored start pages older than the one with [currentStartPageChecksum]. */
    fun deleteOldPages(currentStartPageChecksum: String)
}
