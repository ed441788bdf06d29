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
import unnamed.ColorRes
import unnamed.ThemeProvider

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
						topBarBackgroundColorConfig = themeConfig.topBarColors.topBarBackgroundColor.themeTopBarColorConfiguration(),
						topBarTextColorConfig = themeConfig.topBarColors.topBarTextColor.topBarTextColorConfiguration(),
					),
					tabBarColors = ThemeConfig.TabBarColors(
						tabBarBackgroundColorWithDefaultConfig = themeConfig.tabBarColors.tabBarBackgroundColor.tabBarBackgroundColorWithDefault(),
						tabBarSelectedTextColorWithDefaultConfig = themeConfig.tabBarColors.tabBarSelectedTextColor.tabBarSelectedTextColorWithDefault(),
						tabBarUnselectedTextColorWithDefaultConfig = themeConfig.tabBarColors.tabBarUnselectedTextColor.tabBarUnselectedTextColorWithDefault(),
					),
					podcastColors = ThemeConfig.PodcastColors(
						badgeTextColorConfig = themeConfig.podcastPremiumBadgeTextColorWithDefault(),
						badgeBackgroundColorConfig = themeConfig.podcastPremiumBadgeColorWithDefault(),
					),
					buttonColors = ButtonColors(
						backgroundColorConfig = ColorConfiguration(
							color = themeConfig.buttonColors.backgroundColor,
							colorRes = ColorRes.startPageTopBarBackgroundDefault,
						),
						textColorConfig = ColorConfiguration(
							color = themeConfig.buttonColors.textColor,
							colorRes = ColorRes.navigationBarTextDefault,
						),
					),
				)
			}
			.stateIn(
				scope = this.viewModelScope,
				started = SharingStarted.WhileSubscribed(0),
				initialValue = DefaultTheme,
			)

	/**
	 * DefaultTheme matches the mapping below with every remote color absent; keep the two in step
	 * so the first frame does not change resources when data arrives.
	 */
	companion object {
		// Button text here uses the white resource, while the mapped theme uses the navigation-bar
		// text resource when the color is null.
		val DefaultTheme =
			ThemeConfig(
				topBarColors = ThemeConfig.TopBarColors(
					topBarBackgroundColorConfig = "".themeTopBarColorConfiguration(),
					topBarTextColorConfig = "".topBarTextColorConfiguration(),
				),
				tabBarColors = ThemeConfig.TabBarColors(
					tabBarBackgroundColorWithDefaultConfig = "".tabBarBackgroundColorWithDefault(),
					tabBarSelectedTextColorWithDefaultConfig = "".tabBarSelectedTextColorWithDefault(),
					tabBarUnselectedTextColorWithDefaultConfig = "".tabBarUnselectedTextColorWithDefault(),
				),
				podcastColors = ThemeConfig.PodcastColors(
					badgeTextColorConfig = ColorConfiguration(
						color = null,
						colorRes = ColorRes.podcastPremiumText
					),
					badgeBackgroundColorConfig = ColorConfiguration(
						color = null,
						colorRes = ColorRes.podcastPremiumTextBackground
					),
				),
				buttonColors = ButtonColors(
					backgroundColorConfig = ColorConfiguration(color = null, colorRes = ColorRes.startPageTopBarBackgroundDefault),
					textColorConfig = ColorConfiguration(color = null, colorRes = ColorRes.white),
				),
			)
	}
}
