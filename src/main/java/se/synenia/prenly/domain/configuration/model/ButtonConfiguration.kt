/*
 * Wraps button theme colors, defaulting to a ThemeConfig.ButtonColors created with no arguments.
 */
package se.synenia.prenly.domain.configuration.model

import se.synenia.prenly.domain.model.color.ThemeConfig

data class ButtonConfiguration(
    val colors: ThemeConfig.ButtonColors = ThemeConfig.ButtonColors()
)
