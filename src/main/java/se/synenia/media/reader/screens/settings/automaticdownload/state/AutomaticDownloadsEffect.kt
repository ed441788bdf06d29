package se.synenia.media.reader.screens.settings.automaticdownload.state

/**
 * One-off effects of the automatic downloads screen. The screen posts none: all it shows is in
 * [AutomaticDownloadsState].
 */
sealed interface AutomaticDownloadsEffect
