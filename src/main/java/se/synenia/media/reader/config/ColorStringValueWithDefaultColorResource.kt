package se.synenia.media.reader.config

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

import se.synenia.media.reader.utils.ColorParser
import se.synenia.media.reader.utils.composeColor

/**
 * A color value that is either its final value or a string that can be parsed
 * into a color value.
 * Also holds a color resource ID for supplementing the color value with the
 * color at the resource ID if the final value can't be retrieved.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class ColorStringValueWithDefaultColorResource(
    val color: String?,
    @param:ColorRes val defaultColorResource: Int,
) : Parcelable {

    /**
     * Cached after the first resolve and not written to the parcel, so a copy made from a parcel
     * resolves again on first use. Being outside the constructor, it is also left out of equals,
     * hashCode and copy.
     */
    @IgnoredOnParcel
    private var resolvedColor: Int? = null

    @ColorInt
    fun resolveColor(context: Context): Int {
        // The first context passed decides the cached value. Later calls with a context whose
        // theme differs still return that value.
        return this.resolvedColor ?: resolveColorInternal(context).also {
            resolvedColor = it
        }
    }

    @ColorInt
    private fun resolveColorInternal(context: Context): Int {
        // Read through the context theme, so themed color resources resolve for that theme.
        val defaultColor = ResourcesCompat.getColor(context.resources, defaultColorResource, context.theme)
        return ColorParser.parseOrDefault(defaultColor, color)
    }

    fun resolvedComposeColor(context: Context) = resolveColor(context).composeColor
}
