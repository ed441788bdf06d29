package se.synenia.prenly.domain.configuration.model

import se.synenia.prenly.domain.model.color.ThemeConfig

/**
 * Omitting colors falls back to a default ThemeConfig.PodcastColors instance.
 */
data class PodcastConfiguration(
    val colors: ThemeConfig.PodcastColors = ThemeConfig.PodcastColors()
)
