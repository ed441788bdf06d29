package se.synenia.media.reader.instructions.state

/**
 * One-off effects of the instructions screen. None is posted: all it shows is in
 * [InstructionsState].
 */
sealed interface InstructionsEffect
