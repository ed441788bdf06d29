/*
 * Implements TitleStorage by passing the favorite title IDs straight to
 * Preferences.setFavoriteTitles. The first access of the object also opens the private
 * "favorite_titles" SharedPreferences through the application context.
 */
package se.synenia.media.reader.utils

import android.content.Context
import android.content.SharedPreferences
import se.synenia.media.reader.activity.SyneniaReaderApplication
import unnamed.TitleStorage

object RepositoryTitleStorageUtilsProvider: TitleStorage {
    private var preferences: SharedPreferences? =
        SyneniaReaderApplication.context.getSharedPreferences("favorite_titles", Context.MODE_PRIVATE)

    private const val PREFERENCES_NAME = "favorite_titles"


    override fun setLocalFavorites(titleIds: List<Int>) {
        Preferences.setFavoriteTitles(titleIds)
    }


}
