/*
 * Two preference keys hold the filter: a boolean for all titles and a JSON object mapping title id
 * strings to booleans, written together in one edit.
 */
package se.synenia.media.reader.archivefiltermanager

import org.json.JSONObject
import se.synenia.media.reader.utils.Preferences

/**
 * Stores the filter in the app preferences, the title map as a JSON object.
 */
class ArchiveFilterManagerImpl : ArchiveFilterManager {

    override fun getArchiveFilterTitles(): ArchiveFilterTitles {
        val prefs = Preferences.getPreferences()
        // Nothing stored reads as an empty JSON object, so a new or reset filter has no per-title
        // entries.
        val json = JSONObject(prefs.getString(KEY_TITLES, null) ?: "{}")
        val titles = json.keys().asSequence().associateWith { json.getBoolean(it) }
        // The flag defaults to true, so before any save or after a reset every title counts as
        // selected.
        return if (prefs.getBoolean(KEY_ALL_SELECTED, true)) {
            ArchiveFilterTitles.allTitlesSelected(titles)
        } else {
            ArchiveFilterTitles.someTitlesSelected(titles)
        }
    }

    override fun setArchiveFilterTitles(archiveFilterTitles: ArchiveFilterTitles) {
        Preferences.getPreferences().edit()
            .putBoolean(KEY_ALL_SELECTED, archiveFilterTitles.isAllTitlesSelected)
            .putString(KEY_TITLES, JSONObject(archiveFilterTitles.archiveFilterTitles).toString())
            .apply()
    }

    override fun resetIssueFilters() {
        Preferences.getPreferences().edit().remove(KEY_ALL_SELECTED).remove(KEY_TITLES).apply()
    }

    private companion object {
        const val KEY_ALL_SELECTED = "archive_filter_all_titles_selected"
        const val KEY_TITLES = "archive_filter_titles"
    }
}
