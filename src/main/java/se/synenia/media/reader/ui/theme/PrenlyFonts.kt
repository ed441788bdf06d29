package se.synenia.media.reader.ui.theme

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import se.synenia.media.reader.R

/**
 * Weights of the app font. The order is the order of the prenlyTextStyle attribute values.
 */
enum class PrenlyFontWeight(val weight: Int) {
    REGULAR(400),
    MEDIUM(500),
    SEMIBOLD(600),
    BOLD(700),
}

/**
 * The font [resId] in the given weight; when it can't be loaded, [fontFamilyResId], and at last the
 * system default.
 */
@JvmOverloads
fun Context.getFontTypeface(
    @FontRes resId: Int = R.font.font_overall_default,
    weight: Int = PrenlyFontWeight.REGULAR.weight,
    italic: Boolean = false,
    @FontRes fontFamilyResId: Int = R.font.font_lato,
): Typeface {
    val family = loadFont(resId) ?: loadFont(fontFamilyResId) ?: Typeface.DEFAULT
    return Typeface.create(family, weight, italic)
}

/**
 * The app font in [weight].
 */
@JvmOverloads
fun Context.getPrenlyTypeface(weight: PrenlyFontWeight = PrenlyFontWeight.REGULAR): Typeface =
    getFontTypeface(weight = weight.weight)

private fun Context.loadFont(@FontRes id: Int): Typeface? =
    try {
        ResourcesCompat.getFont(this, id)
    } catch (e: Resources.NotFoundException) {
        null
    }

