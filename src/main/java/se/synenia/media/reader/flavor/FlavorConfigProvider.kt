package se.synenia.media.reader.flavor

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import se.synenia.media.reader.AppVariantConfigHolder

/**
 * Hands the flavor to the reader lib: content providers are created before Application.onCreate,
 * which requires the variant configuration to be set. It serves no data.
 */
class FlavorConfigProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        if (!AppVariantConfigHolder.configSet) {
            AppVariantConfigHolder.init(ReaderFlavorConfig.fromSettings())
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
