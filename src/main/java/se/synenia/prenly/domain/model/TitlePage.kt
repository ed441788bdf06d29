package se.synenia.prenly.domain.model

/**
 * Whether the title pages are shown.
 */
data class TitlePage(val enabled: Boolean)
