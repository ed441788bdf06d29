package se.synenia.prenly.repository.locale

/**
 * A locale as the content server names it, e.g. "sv" or "en_US".
 */
@JvmInline
value class LocaleLabel(val value: String)
