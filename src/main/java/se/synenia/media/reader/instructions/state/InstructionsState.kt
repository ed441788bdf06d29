/*
 * The instructions screen is Loading until its help items and welcome flag are ready.
 */
package se.synenia.media.reader.instructions.state

import se.synenia.media.reader.instructions.entity.InstructionItem

sealed interface InstructionsState {
    data object Loading : InstructionsState
    data class Loaded(
        val items: List<InstructionItem>,
        val showWelcome: Boolean
    ) : InstructionsState
}
