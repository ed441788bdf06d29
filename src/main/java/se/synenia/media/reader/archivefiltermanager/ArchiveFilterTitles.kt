/*
 * Only the two factories build it, so the all-titles flag always comes from choosing one; keys are
 * title ids as strings, as they are stored in JSON.
 */
package se.synenia.media.reader.archivefiltermanager

/**
 * The selected state of each title id in the archive filter, and whether "all titles" is chosen.
 */
class ArchiveFilterTitles private constructor(
    val isAllTitlesSelected: Boolean,
    val archiveFilterTitles: Map<String, Boolean>
) {
    companion object {
        @JvmStatic
        fun allTitlesSelected(titles: Map<String, Boolean>) = ArchiveFilterTitles(true, titles)

        @JvmStatic
        fun someTitlesSelected(titles: Map<String, Boolean>) = ArchiveFilterTitles(false, titles)
    }
}
