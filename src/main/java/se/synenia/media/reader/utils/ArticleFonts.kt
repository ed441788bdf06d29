/*
 * Loads article fonts from two resource arrays, one of font resource ids and one of display names.
 * getTypeface reads the id at an index, by default the stored font preference, and turns it into a
 * Typeface.
 */
package se.synenia.media.reader.utils

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Typeface
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import androidx.core.content.res.ResourcesCompat
import se.synenia.media.reader.R
import timber.log.Timber

object ArticleFonts {

    @JvmStatic
    fun getFontFamilyIds(context: Context): TypedArray {
        return context.resources.obtainTypedArray(R.array.font_article_ids);
    }

    @JvmStatic
    fun getFontFamilyNames(context: Context): Array<String> {
        return context.resources.getStringArray(R.array.font_article_display_names);
    }

    // Returns null when the font resource at the given index cannot be found.
    @JvmStatic
    @JvmOverloads
    fun getTypeface(context: Context, index: Int = Preferences.getFontIndex()): Typeface? {
        return try {
            // An index with no resource yields the default id 0, for which getFont throws the
            // NotFoundException handled below.
            ResourcesCompat.getFont(context, getFontFamilyIds(context).getResourceId(index, 0))
        } catch (e: Resources.NotFoundException) {
            Timber.w(e, "Article font %d not found", index)
            null
        }
    }
}
