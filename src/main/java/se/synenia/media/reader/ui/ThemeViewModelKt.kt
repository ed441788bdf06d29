@file:JvmName("ThemeViewModelKt")

package se.synenia.media.reader.ui

import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.prenly.domain.model.color.ThemeConfig
import unnamed.ColorRes

/**
 * If no premium label background is set, the button background color is used; only when both are
 * null does the resource apply.
 */
internal fun ThemeConfig.podcastPremiumBadgeColorWithDefault() =
	ColorConfiguration(
		podcastColors.premiumLabelBackgroundColor ?: buttonColors.backgroundColor,
		colorRes = ColorRes.podcastPremiumTextBackground,
	)

/**
 * Same chain for text: label color, then button text color, then the resource.
 */
internal fun ThemeConfig.podcastPremiumBadgeTextColorWithDefault() =
	ColorConfiguration(
		podcastColors.premiumLabelColor ?: buttonColors.textColor,
		colorRes = ColorRes.podcastPremiumText,
	)

/**
 * The string is passed through unchanged; the resource is the fallback the ColorConfiguration
 * carries alongside it.
 */
internal fun String?.tabBarBackgroundColorWithDefault() =
	ColorConfiguration(
		color = this,
		colorRes = ColorRes.tabbarBackgroundDefault,
	)

internal fun String?.tabBarSelectedTextColorWithDefault() =
	ColorConfiguration(
		color = this,
		colorRes = ColorRes.tabbarSelectedItemTextDefault,
	)

internal fun String?.tabBarUnselectedTextColorWithDefault() =
	ColorConfiguration(
		color = this,
		colorRes = ColorRes.tabbarNonselectedItemTextDefault,
	)

internal fun String?.themeTopBarColorConfiguration() =
	ColorConfiguration(
		color = this,
		colorRes = ColorRes.navigationBarBackgroundDefault,
	)

internal fun String?.topBarTextColorConfiguration() =
	ColorConfiguration(
		color = this,
		colorRes = ColorRes.navigationBarTextDefault,
	)
