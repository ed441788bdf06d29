/*
 * Holds a colour as optional light- and dark-mode strings plus a fallback colour resource, and
 * turns it into a colour int for a given Context. The context's dark-mode state picks which string
 * is used. resolveColor passes the resource colour to ColorParser.parseOrDefault as its default,
 * while resolveColorNullable returns whatever toColorIntOrNull yields. Parceling is written by
 * hand, and writeToParcel and createFromParcel must keep the same field order.
 */
package se.synenia.media.reader.config

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import se.synenia.media.reader.utils.ColorParser
import se.synenia.media.reader.utils.isDarkMode
import se.synenia.media.reader.utils.toColorIntOrNull

/**
 * darkColor defaults to null, so building with only a light colour leaves dark mode without a
 * string. The secondary constructor instead copies its one string into both modes.
 */
data class ColorConfiguration(val lightColor: String?,
                              val darkColor: String? = null,
                              @ColorRes val defaultColorResource: Int): Parcelable {

    /**
     * One configured colour for both modes.
     */
    constructor(colorString: String?, @ColorRes defaultColorRes: Int) : this(colorString, colorString, defaultColorRes)

    private fun resolveColorInternal(context: Context): Int {
        // The resource is read against context.theme, so a themed colour resource follows the
        // current theme.
        val defaultColor = ResourcesCompat.getColor(context.resources, defaultColorResource, context.theme)
        val colorHex = if (context.isDarkMode()) {
            darkColor
        } else {
            lightColor
        }

        return ColorParser.parseOrDefault(defaultColor, colorHex)
    }

    fun resolveColor(context: Context): Int {
        return resolveColorInternal(context)
    }

    fun resolveColorNullable(context: Context): Int? {
        val colorHex = if (context.isDarkMode()) {
            darkColor
        } else {
            lightColor
        }

        return colorHex.toColorIntOrNull()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order string, string, int must match the reads in createFromParcel, or the fields are
     * swapped on restore.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(lightColor)
        dest.writeString(darkColor)
        dest.writeInt(defaultColorResource)
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<ColorConfiguration> {
        override fun createFromParcel(parcel: Parcel): ColorConfiguration {
            return ColorConfiguration(
                lightColor = parcel.readString(),
                darkColor = parcel.readString(),
                defaultColorResource = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ColorConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
