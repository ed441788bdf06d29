/*
 * Builds color values that pair a theme color string with a fallback color resource, which is
 * passed as the default to ColorParser.parseOrDefault when the color is resolved.
 */
@file:JvmName("ColorStringValueWithDefaultColorResourceKt")

package se.synenia.media.reader.config

import android.content.Context
import androidx.compose.ui.graphics.Color

import se.synenia.media.reader.R
import se.synenia.prenly.domain.model.color.ThemeConfig

import se.synenia.media.reader.utils.composeColor
import se.synenia.media.reader.utils.darkColor

/**
 * When the podcast premium label background is null, the button background color string is used in
 * its place.
 */
fun ThemeConfig.podcastPremiumBadgeColorWithDefault(): ColorStringValueWithDefaultColorResource =
    ColorStringValueWithDefaultColorResource(
        this.podcastColors.premiumLabelBackgroundColor ?: this.buttonColors.backgroundColor,
        R.color.podcastPremiumTextBackground,
    )

/**
 * Mirrors the badge background: the premium label text color is preferred, then the button text
 * color.
 */
fun ThemeConfig.podcastPremiumBadgeTextColorWithDefault(): ColorStringValueWithDefaultColorResource =
    ColorStringValueWithDefaultColorResource(
        this.podcastColors.premiumLabelColor ?: this.buttonColors.textColor,
        R.color.podcastPremiumText,
    )

/**
 * Resolves the top bar background with its default resource, then passes it through darkColor
 * before converting to a Compose Color.
 */
fun ThemeConfig.TopBarColors.matchingStatusBarColor(context: Context): Color =
    topBarBackgroundColor.topBarColorWithDefault()
        .resolveColor(context).darkColor().composeColor

fun String?.topBarColorWithDefault(): ColorStringValueWithDefaultColorResource =
    ColorStringValueWithDefaultColorResource(
        this,
        R.color.startPageTopBarBackgroundDefault,
    )

fun String?.topBarTextColorWithDefault(): ColorStringValueWithDefaultColorResource =
    ColorStringValueWithDefaultColorResource(this, R.color.white)
