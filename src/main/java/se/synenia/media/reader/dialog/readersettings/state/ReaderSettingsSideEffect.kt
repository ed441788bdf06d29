package se.synenia.media.reader.dialog.readersettings.state

/**
 * The reader settings container's side effects; the settings post none today.
 */
sealed interface ReaderSettingsSideEffect
