/*
 * Publishes the app's theme colours as state flows derived from the configuration repository. Each
 * AppConfig emitted is reduced to a domain ThemeConfig by the themeConfig extension at the end of
 * the file. One flow exposes that value directly, and the other turns its button colours into UI
 * ButtonColors. Both share through stateIn on the provider's own scope, so subscribers see the
 * initial value until the first configuration arrives.
 */
package se.synenia.media.reader.ui

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.map
import org.koin.core.annotation.Single
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.ui.theme.ButtonColors
import se.synenia.prenly.domain.model.color.ThemeConfig
import se.synenia.media.reader.R
import se.synenia.repository.configuration.ConfigurationRepository
import unnamed.AppConfig
import se.synenia.prenly.ui.theme.ThemeProvider
import kotlin.coroutines.CoroutineContext

@Single
internal class PrenlyThemeProvider(
	configurationRepository: ConfigurationRepository,
	coroutineContext: CoroutineContext = Dispatchers.Default,
) : ThemeProvider {

	/**
	 * A supervisor job under the job of the passed context (none by default), so a failing flow does
	 * not cancel the other.
	 */
	private val coroutineScope = CoroutineScope(
		coroutineContext +
			SupervisorJob(coroutineContext[Job]) +
			CoroutineName("ThemeProvider")
	)

	/**
	 * WhileSubscribed collects the configuration only while this flow has observers, and the last
	 * mapped value stays current after collection stops.
	 */
	override val themeConfig = configurationRepository
		.configuration
		.map { it.themeConfig }
		.stateIn(
			coroutineScope,
			started = SharingStarted.WhileSubscribed(),
			initialValue = ThemeConfig(),
		)

	/**
	 * Each configured colour string, which may be null, is paired with a fallback colour resource;
	 * the initial value passes null strings beside fallback resources until configuration arrives.
	 */
	override val buttonColors: StateFlow<ButtonColors> = configurationRepository
		.configuration
		.map { it.themeConfig }
		.map { domainConfig ->
			ButtonColors(
				backgroundColor = ColorConfiguration(
					colorString = domainConfig.buttonColors.backgroundColor,
					defaultColorRes = R.color.startPageTopBarBackgroundDefault,
				),
				textColor = ColorConfiguration(
					colorString = domainConfig.buttonColors.textColor,
					defaultColorRes = R.color.navigationBarTextDefault,
				),
			)
		}
		.stateIn(
			coroutineScope,
			started = SharingStarted.WhileSubscribed(),
			initialValue = ButtonColors(
				backgroundColor = ColorConfiguration(colorString = null, defaultColorRes = R.color.startPageTopBarBackgroundDefault),
				textColor = ColorConfiguration(colorString = null, defaultColorRes = R.color.white),
			),
		)
}

/**
 * The theme colours of the app configuration.
 */
internal val AppConfig.themeConfig: ThemeConfig
	get() = ThemeConfig(
		topBarColors = ThemeConfig.TopBarColors(topBarBackgroundColor, topBarTextColor),
		tabBarColors = ThemeConfig.TabBarColors(tabBarBackgroundColor, tabBarSelectedTextColor),
		podcastColors = podcastConfiguration.colors,
		buttonColors = buttonConfiguration.colors,
	)
