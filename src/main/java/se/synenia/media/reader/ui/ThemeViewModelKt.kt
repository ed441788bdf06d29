/*
 * Top-level helpers, compiled into the Java class ThemeViewModelKt, that each pair a possibly null
 * colour string with a fixed fallback colour resource for one UI element.
 */
@file:JvmName("ThemeViewModelKt")

package se.synenia.media.reader.ui

import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.prenly.domain.model.color.ThemeConfig
import se.synenia.media.reader.R

/**
 * Badge colours check the podcast colour first, then the button colour. With no podcast background
 * but a configured button background, the badge takes the button's string; only when both are null
 * is the string null beside the podcast fallback.
 */
internal fun ThemeConfig.podcastPremiumBadgeColorWithDefault() =
	ColorConfiguration(
		podcastColors.premiumLabelBackgroundColor ?: buttonColors.backgroundColor,
		defaultColorRes = R.color.podcastPremiumTextBackground,
	)

internal fun ThemeConfig.podcastPremiumBadgeTextColorWithDefault() =
	ColorConfiguration(
		podcastColors.premiumLabelColor ?: buttonColors.textColor,
		defaultColorRes = R.color.podcastPremiumText,
	)

internal fun String?.tabBarBackgroundColorWithDefault() =
	ColorConfiguration(
		colorString = this,
		defaultColorRes = R.color.tabbarBackgroundDefault,
	)

internal fun String?.tabBarSelectedTextColorWithDefault() =
	ColorConfiguration(
		colorString = this,
		defaultColorRes = R.color.tabbarSelectedItemTextDefault,
	)

internal fun String?.tabBarUnselectedTextColorWithDefault() =
	ColorConfiguration(
		colorString = this,
		defaultColorRes = R.color.tabbarNonselectedItemTextDefault,
	)

internal fun String?.themeTopBarColorConfiguration() =
	ColorConfiguration(
		colorString = this,
		defaultColorRes = R.color.navigationBarBackgroundDefault,
	)

internal fun String?.topBarTextColorConfiguration() =
	ColorConfiguration(
		colorString = this,
		defaultColorRes = R.color.navigationBarTextDefault,
	)
