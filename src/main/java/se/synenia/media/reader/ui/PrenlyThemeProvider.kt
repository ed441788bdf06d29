package se.synenia.media.reader.ui

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx3.asFlow
import org.koin.core.annotation.Single
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.ui.theme.ButtonColors
import se.synenia.prenly.domain.model.color.ThemeConfig
import se.synenia.media.reader.R
import unnamed.AppConfigDependencies
import se.synenia.prenly.ui.theme.ThemeProvider
import kotlin.coroutines.CoroutineContext

/**
 * One instance is shared app-wide, so both flows share a single scope that is never cancelled.
 */
@Single
internal class PrenlyThemeProvider(
	configurationRepository: AppConfigDependencies,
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
	 * Stays at an empty ThemeConfig until the configuration stream emits, and the upstream is only
	 * collected while someone subscribes.
	 */
	override val themeConfig = configurationRepository
		.configuration
		.asFlow()
		.stateIn(
			coroutineScope,
			started = SharingStarted.WhileSubscribed(),
			initialValue = ThemeConfig(),
		)

	/**
	 * Before the first configuration arrives the text color falls back to white, but after it
	 * arrives a null text color falls back to the navigation-bar text resource instead.
	 */
	override val buttonColors: StateFlow<ButtonColors> = configurationRepository
		.configuration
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
		.asFlow()
		.stateIn(
			coroutineScope,
			started = SharingStarted.WhileSubscribed(),
			initialValue = ButtonColors(
				backgroundColor = ColorConfiguration(colorString = null, defaultColorRes = R.color.startPageTopBarBackgroundDefault),
				textColor = ColorConfiguration(colorString = null, defaultColorRes = R.color.white),
			),
		)
}
