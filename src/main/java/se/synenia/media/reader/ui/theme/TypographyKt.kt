/*
 * Turns font resources into Compose font families and builds Material 3 typography from one
 * family. buildFontFamily calls parseFontFamily, which either loads a single font file or walks a
 * font-family XML with an XmlResourceParser. Each font tag goes to parseFont for its resource,
 * weight and style. Any exception while parsing becomes a failed Result, so buildFontFamily can
 * retry with a second resource and then fall back to a given family without throwing.
 */
package se.synenia.media.reader.ui.theme

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.util.TypedValue
import android.util.Xml
import androidx.annotation.FontRes
import androidx.compose.material3.Typography
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.Typeface
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import org.xmlpull.v1.XmlPullParser
import se.synenia.media.reader.R
import androidx.core.R.styleable.FontFamilyFont
import androidx.core.R.styleable.FontFamilyFont_android_font
import androidx.core.R.styleable.FontFamilyFont_android_fontStyle
import androidx.core.R.styleable.FontFamilyFont_android_fontWeight
import androidx.core.R.styleable.FontFamilyFont_font
import androidx.core.R.styleable.FontFamilyFont_fontStyle
import androidx.core.R.styleable.FontFamilyFont_fontWeight
import timber.log.Timber

/**
 * These tag names are compared with parser.name: the first start tag must be the family tag, and
 * only font tags are parsed.
 */
private const val XML_TAG_FONT = "font"
private const val XML_TAG_FONT_FAMILY = "font-family"

/**
 * Tries R.font.font_overall_default first, with the same default and fallback chain as
 * buildFontFamily.
 */
fun buildDefaultFontFamily(
    context: Context,
    @FontRes defaultFontFamilyId: Int = R.font.font_lato,
    fallbackFontFamily: FontFamily = FontFamily.Default
) = buildFontFamily(context, R.font.font_overall_default, defaultFontFamilyId, fallbackFontFamily)

/**
 * Attempts to build the font family based on provided existing resource.
 *
 * It reads these font attributes, in app or android form:
 * fontWeight
 * fontStyle
 *
 * If build fails the [defaultFontFamilyId] is tried, then the [fallbackFontFamily] is used.
 * */
@SuppressLint("DiscouragedApi")
fun buildFontFamily(
    context: Context,
    @FontRes fontFamilyId: Int,
    @FontRes defaultFontFamilyId: Int = R.font.font_lato,
    fallbackFontFamily: FontFamily = FontFamily.Default
): FontFamily = parseFontFamily(context, fontFamilyId)
    .recoverCatching {
        // Reached only when the first resource fails; getOrThrow rethrows a second failure, so
        // recoverCatching yields a failure again and getOrElse returns fallbackFontFamily.
        Timber.w(it, "Font family could not be built, trying the default one")
        parseFontFamily(context, defaultFontFamilyId)
            .onFailure { e -> Timber.w(e, "Default font family could not be built") }
            .getOrThrow()
    }
    .getOrElse { fallbackFontFamily }

/**
 * All fifteen styles share the given family and differ in weight, size, line height and tracking.
 * Line heights in em scale with each style's own font size, so bodyLarge gets 16 × 1.5 = 24sp and
 * displayLarge 57 × 1.12 ≈ 63.8sp.
 */
fun buildTypography(fontFamily: FontFamily) =
    Typography(
        // Displays
        displayLarge = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.Medium, fontSize = 57.sp, lineHeight = 1.12.em,
            letterSpacing = (-0.25).sp
        ),
        displayMedium = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.Medium, fontSize = 45.sp, lineHeight = 1.15.em,
            letterSpacing = 0.sp
        ),
        displaySmall = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.Medium, fontSize = 36.sp, lineHeight = 1.22.em,
            letterSpacing = 0.sp
        ),

        // Headlines
        headlineLarge = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.SemiBold, fontSize = 32.sp, lineHeight = 1.24.em,
            letterSpacing = 0.sp
        ),
        headlineMedium = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.SemiBold, fontSize = 28.sp, lineHeight = 1.28.em,
            letterSpacing = 0.15.sp
        ),
        headlineSmall = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.SemiBold, fontSize = 24.sp, lineHeight = 1.32.em,
            letterSpacing = 0.sp
        ),

        // Titles
        titleLarge = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.Bold, fontSize = 22.sp, lineHeight = 1.28.em,
            letterSpacing = 0.sp
        ),
        titleMedium = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.Bold, fontSize = 16.sp, lineHeight = 1.5.em,
            letterSpacing = 0.15.sp
        ),
        titleSmall = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.Bold, fontSize = 14.sp, lineHeight = 1.42.em,
            letterSpacing = 0.1.sp
        ),

        // Body
        bodyLarge = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.Normal, fontSize = 16.sp, lineHeight = 1.5.em,
            letterSpacing = 0.5.sp
        ),
        bodyMedium = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.Normal, fontSize = 14.sp, lineHeight = 1.42.em,
            letterSpacing = 0.25.sp
        ),
        bodySmall = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.Normal, fontSize = 12.sp, lineHeight = 1.32.em,
            letterSpacing = 0.4.sp
        ),

        // Labels
        labelLarge = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.Medium, fontSize = 14.sp, lineHeight = 1.42.em,
            letterSpacing = 0.1.sp
        ),
        labelMedium = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.Medium, fontSize = 12.sp, lineHeight = 1.31.em,
            letterSpacing = 0.5.sp
        ),
        labelSmall = TextStyle(
            fontFamily = fontFamily, fontWeight = FontWeight.Medium, fontSize = 11.sp, lineHeight = 1.42.em,
            letterSpacing = 0.5.sp
        )
    )

/**
 * Reads the font tag at the parser's current position into a resource-backed Font, or returns null
 * when the tag names no font resource.
 */
@OptIn(ExperimentalTextApi::class)
private fun parseFont(parser: XmlResourceParser, res: Resources): Font? {
    // The styleable holds both the app-namespace and android-namespace attributes, so either XML
    // form is read from one TypedArray, which is recycled before each return.
    val array = res.obtainAttributes(Xml.asAttributeSet(parser), FontFamilyFont)
    // The app-namespace font attribute wins over android:font; with neither, a warning is logged
    // and null is returned, which the caller skips.
    val resId =
        if (array.hasValue(FontFamilyFont_font)) array.getResourceId(FontFamilyFont_font, 0)
        else if (array.hasValue(FontFamilyFont_android_font)) array.getResourceId(
            FontFamilyFont_android_font,
            0
        )
        else {
            Timber.w("Font entry without a font")
            array.recycle()
            return null
        }

    // Weight uses the same precedence; with neither attribute it is 400 (Normal). FontWeight
    // accepts only 1 to 1000, so any other value throws and fails the whole family.
    val weight = FontWeight(
        if (array.hasValue(FontFamilyFont_fontWeight)) {
            array.getInt(FontFamilyFont_fontWeight, FontWeight.Normal.weight)
        } else {
            array.getInt(FontFamilyFont_android_fontWeight, FontWeight.Normal.weight)
        }
    )

    // Only a value equal to FontStyle.Italic.value gives Italic; a missing attribute reads as 0
    // and, like any other value, gives Normal.
    val style = if (array.getInt(
            if (array.hasValue(FontFamilyFont_fontStyle)) FontFamilyFont_fontStyle
            else FontFamilyFont_android_fontStyle, 0
        ) == FontStyle.Italic.value
    ) FontStyle.Italic else FontStyle.Normal

    return Font(resId, weight, style, variationSettings = FontVariation.Settings()).apply { array.recycle() }
}

/**
 * Parses a font resource: either a single font file or a font-family XML
 * whose fonts carry their own weight and style.
 */
private fun parseFontFamily(
    context: Context,
    @FontRes id: Int
): Result<FontFamily> = runCatching {
    val resolvedValue = TypedValue().apply {
        context.resources.getValue(id, this, true)
    }

    // For a file-backed resource this string is its path; a path ending in .xml marks a
    // font-family file, and anything else is loaded as a single font.
    val path = resolvedValue.coerceToString()

    if (path == null || !path.endsWith(".xml")) {
        // A null result from ResourcesCompat.getFont makes !! throw, which runCatching turns into
        // a failed Result.
        return@runCatching FontFamily(Typeface(ResourcesCompat.getFont(context, id)!!))
    }

    val res = context.resources
    val parser = res.getXml(id)

    // use closes the parser even when parsing throws.
    val fonts = parser.use {
        // Seek to the first element in the family tag
        while (parser.eventType != XmlPullParser.END_DOCUMENT &&
            parser.eventType != XmlPullParser.START_TAG
        ) {
            parser.next()
        }

        // A document whose first element is not the family tag yields an empty list, which ends in
        // the exception below.
        if (parser.eventType != XmlPullParser.START_TAG || parser.name != XML_TAG_FONT_FAMILY) {
            Timber.w("Font entry without a font")
            return@use emptyList<Font>()
        }

        val intermediate = mutableListOf<Font>()
        // Scans to the end of the document and picks up every font start tag regardless of
        // nesting; fonts that parseFont rejects are dropped.
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == XML_TAG_FONT) {
                parseFont(parser, context.resources)?.let(intermediate::add)
            }

            parser.next()
        }

        intermediate.toList()
    }

    Timber.d("Font family with %d fonts", fonts.size)
    if (fonts.isNotEmpty()) {
        FontFamily(fonts)
    } else {
        // Throwing here makes the Result a failure, so buildFontFamily moves on to the next
        // resource in its chain.
        throw RuntimeException("The provided XML file doesn't have any fonts")
    }
}
