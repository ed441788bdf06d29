package se.synenia.media.reader.ui

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx3.asFlow
import org.koin.core.annotation.Single
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.ui.theme.ButtonColors
import se.synenia.prenly.domain.model.color.ThemeConfig
import unnamed.ColorRes
import unnamed.ErrorSink
import unnamed.ErrorSinkHandler
import se.synenia.repository.configuration.ConfigurationRepository
import unnamed.ThemeProvider
import kotlin.coroutines.CoroutineContext

/**
 * One instance is shared app-wide, so both flows share a single scope that is never cancelled.
 */
@Single
internal class PrenlyThemeProvider(
	configurationRepository: ConfigurationRepository,
	coroutineContext: CoroutineContext = Dispatchers.Default,
) : ThemeProvider {

	/**
	 * The exception handler is read from the passed context and wrapped as an ErrorSink; it is
	 * null when none was supplied.
	 */
	private val coroutineScope = CoroutineScope(
		coroutineContext +
			ErrorSinkHandler(coroutineContext[CoroutineExceptionHandler] as ErrorSink?) +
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
				backgroundColorConfig = ColorConfiguration(
					color = domainConfig.buttonColors.backgroundColor,
					colorRes = ColorRes.startPageTopBarBackgroundDefault,
				),
				textColorConfig = ColorConfiguration(
					color = domainConfig.buttonColors.textColor,
					colorRes = ColorRes.navigationBarTextDefault,
				),
			)
		}
		.asFlow()
		.stateIn(
			coroutineScope,
			started = SharingStarted.WhileSubscribed(),
			initialValue = ButtonColors(
				backgroundColorConfig = ColorConfiguration(color = null, colorRes = ColorRes.startPageTopBarBackgroundDefault),
				textColorConfig = ColorConfiguration(color = null, colorRes = ColorRes.white),
			),
		)
}
