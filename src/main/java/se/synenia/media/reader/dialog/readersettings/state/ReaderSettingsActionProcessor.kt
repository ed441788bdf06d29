/*
 * Single entry point that applies a reader settings action, called like a function through the
 * invoke operator.
 */
package se.synenia.media.reader.dialog.readersettings.state

/**
 * Runs one reader settings action against the view model's container.
 */
interface ReaderSettingsActionProcessor {
    operator fun invoke(action: ReaderSettingsAction)
}
