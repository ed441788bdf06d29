/*
 * Checks how colour and font settings resolve. A parseable colour string wins, and a null,
 * unparseable or empty one gives the resource colour. Night mode prefers the dark string. The font
 * builders fall back from an unusable resource to a default font, and then to a given family.
 */
package se.synenia.media.reader.config

import android.content.Context
import android.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.LoadedFontFamily
import androidx.compose.ui.text.font.ResourceFont
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.synenia.media.reader.R
import se.synenia.media.reader.ui.ThemeViewModel
import se.synenia.media.reader.ui.theme.buildDefaultFontFamily
import se.synenia.media.reader.ui.theme.buildFontFamily
import se.synenia.media.reader.ui.theme.getFontTypeface

/**
 * The colours and fonts of the remote configuration: a configured value is used, and a missing or
 * unusable one falls back to the app's resource.
 */
@RunWith(RobolectricTestRunner::class)
class ColorAndFontConfigurationTest {

    /**
     * A getter, so each use fetches the application of the running test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun configuredColorIsUsed() {
        assertEquals(Color.RED, ColorConfiguration("#FF0000", R.color.startPageTopBarBackgroundDefault).resolveColor(context))
        // Lower-case hex parses too.
        assertEquals(
            Color.BLUE,
            ColorStringValueWithDefaultColorResource("#0000ff", R.color.podcastPremiumText).resolveColor(context),
        )
    }

    @Test
    fun missingOrUnparseableColorFallsBackToTheResource() {
        val white = context.getColor(R.color.white)
        assertEquals(white, ColorConfiguration(null, R.color.white).resolveColor(context))
        assertEquals(white, ColorConfiguration("not a colour", R.color.white).resolveColor(context))
        assertEquals(white, ColorStringValueWithDefaultColorResource("", R.color.white).resolveColor(context))
    }

    @Test
    @Config(qualifiers = "night")
    fun darkModeUsesTheDarkColorAndItsFallback() {
        // Under the night qualifier the second string, the dark colour, is used.
        assertEquals(Color.GREEN, ColorConfiguration("#FF0000", "#00FF00", R.color.white).resolveColor(context))
        // A null dark colour gives the resource colour, not the light #FF0000.
        assertEquals(
            context.getColor(R.color.black),
            ColorConfiguration("#FF0000", null, R.color.black).resolveColor(context),
        )
    }

    @Test
    fun defaultThemeTakesItsColorsFromTheResources() {
        val theme = ThemeViewModel.DefaultTheme
        assertEquals(
            context.getColor(R.color.navigationBarBackgroundDefault),
            theme.topBarColors.topBarBackgroundColor.resolveColor(context),
        )
        // The default button text colour comes from R.color.white.
        assertEquals(context.getColor(R.color.white), theme.buttonColors.textColor.resolveColor(context))
    }

    @Test
    fun configuredFontFamilyIsRead() {
        // The default family is a font list holding one resource font, R.font.font_lato, at normal
        // weight.
        val family = buildDefaultFontFamily(context) as FontListFontFamily
        val font = family.fonts.single() as ResourceFont
        assertEquals(R.font.font_lato, font.resId)
        assertEquals(FontWeight.Normal, font.weight)
    }

    @Test
    fun unusableFontFallsBackToTheDefaultFontThenToTheFallbackFamily() {
        // The default is a single font file, loaded as it is.
        assertTrue(buildFontFamily(context, R.color.white, R.font.font_lato) is LoadedFontFamily)

        // Both resources are colours rather than fonts, so the passed fallback comes back as the
        // same instance.
        assertSame(FontFamily.Serif, buildFontFamily(context, R.color.white, R.color.black, FontFamily.Serif))
    }

    @Test
    fun appTypefaceIsTheConfiguredFont() {
        // A resolved font gives a typeface other than the platform default.
        assertNotSame(android.graphics.Typeface.DEFAULT, context.getFontTypeface(resId = R.font.font_lato))
    }
}
