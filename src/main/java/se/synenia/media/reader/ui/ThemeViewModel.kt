/*
 * Adapts the theme provider's domain ThemeConfig into the UI ThemeConfig that the screens consume.
 * Every colour string from the domain is wrapped in a ColorConfiguration with a per-element
 * fallback resource, mostly through the extensions in ThemeViewModelKt. The result is shared in
 * viewModelScope, and DefaultTheme supplies the value seen before the provider emits.
 */
package se.synenia.media.reader.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import org.koin.android.annotation.KoinViewModel
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.ui.theme.ButtonColors
import se.synenia.media.reader.ui.theme.ThemeConfig
import se.synenia.media.reader.R
import se.synenia.prenly.ui.theme.ThemeProvider

/**
 * The themeConfig getter calls stateIn on each read, so each read launches its own sharing
 * coroutine in viewModelScope. With WhileSubscribed(0), that coroutine stops collecting the
 * provider as soon as its last subscriber leaves, and it holds DefaultTheme until the provider's
 * first value is mapped. Podcast badge colours fall back to the button colours; for example, a
 * null premium label colour takes the button text colour string.
 */
@KoinViewModel
internal class ThemeViewModel(
	private val themeProvider: ThemeProvider,
) : ViewModel() {

	// A new state flow is built on every access.
	val themeConfig: StateFlow<ThemeConfig>
		get() = themeProvider.themeConfig
			.map { themeConfig ->
				ThemeConfig(
					topBarColors = ThemeConfig.TopBarColors(
						topBarBackgroundColor = themeConfig.topBarColors.topBarBackgroundColor.themeTopBarColorConfiguration(),
						topBarTextColor = themeConfig.topBarColors.topBarTextColor.topBarTextColorConfiguration(),
					),
					tabBarColors = ThemeConfig.TabBarColors(
						tabBarBackgroundColor = themeConfig.tabBarColors.tabBarBackgroundColor.tabBarBackgroundColorWithDefault(),
						tabBarSelectedTextColor = themeConfig.tabBarColors.tabBarSelectedTextColor.tabBarSelectedTextColorWithDefault(),
						tabBarUnselectedTextColor = themeConfig.tabBarColors.tabBarUnselectedTextColor.tabBarUnselectedTextColorWithDefault(),
					),
					podcastColors = ThemeConfig.PodcastColors(
						premiumLabelColor = themeConfig.podcastPremiumBadgeTextColorWithDefault(),
						premiumLabelBackgroundColor = themeConfig.podcastPremiumBadgeColorWithDefault(),
					),
					buttonColors = ButtonColors(
						backgroundColor = ColorConfiguration(
							colorString = themeConfig.buttonColors.backgroundColor,
							defaultColorRes = R.color.startPageTopBarBackgroundDefault,
						),
						textColor = ColorConfiguration(
							colorString = themeConfig.buttonColors.textColor,
							defaultColorRes = R.color.navigationBarTextDefault,
						),
					),
				)
			}
			.stateIn(
				scope = this.viewModelScope,
				started = SharingStarted.WhileSubscribed(0),
				initialValue = DefaultTheme,
			)

	companion object {
		// Built with the same extensions and fallback resources as the mapped flow, except that
		// the podcast and button entries pass null colour strings, so those entries carry only
		// their fallback resource.
		val DefaultTheme =
			ThemeConfig(
				topBarColors = ThemeConfig.TopBarColors(
					topBarBackgroundColor = "".themeTopBarColorConfiguration(),
					topBarTextColor = "".topBarTextColorConfiguration(),
				),
				tabBarColors = ThemeConfig.TabBarColors(
					tabBarBackgroundColor = "".tabBarBackgroundColorWithDefault(),
					tabBarSelectedTextColor = "".tabBarSelectedTextColorWithDefault(),
					tabBarUnselectedTextColor = "".tabBarUnselectedTextColorWithDefault(),
				),
				podcastColors = ThemeConfig.PodcastColors(
					premiumLabelColor = ColorConfiguration(
						colorString = null,
						defaultColorRes = R.color.podcastPremiumText
					),
					premiumLabelBackgroundColor = ColorConfiguration(
						colorString = null,
						defaultColorRes = R.color.podcastPremiumTextBackground
					),
				),
				buttonColors = ButtonColors(
					backgroundColor = ColorConfiguration(colorString = null, defaultColorRes = R.color.startPageTopBarBackgroundDefault),
					textColor = ColorConfiguration(colorString = null, defaultColorRes = R.color.white),
				),
			)
	}
}
