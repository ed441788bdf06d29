/*
 * Exposes the theme colours and button colours as StateFlows, so an observer always holds a
 * current value and receives updates.
 */
package se.synenia.prenly.ui.theme

import kotlinx.coroutines.flow.StateFlow
import se.synenia.media.reader.ui.theme.ButtonColors
import se.synenia.prenly.domain.model.color.ThemeConfig

/**
 * The theme colours of the app configuration, as the UI observes them.
 */
interface ThemeProvider {
    val themeConfig: StateFlow<ThemeConfig>
    val buttonColors: StateFlow<ButtonColors>
}
