package se.synenia.media.reader.instructions.state

/**
 * What the instructions screen asks its processor to do.
 */
sealed interface InstructionsAction {
    /** The user closed the welcome part of the instructions. */
    data object CloseWelcomeScreen : InstructionsAction
}
