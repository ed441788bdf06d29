/*
 * An Orbit container host that also takes instructions actions through process.
 */
package se.synenia.media.reader.instructions.state

import org.orbitmvi.orbit.ContainerHost

interface InstructionsActionProcessor : ContainerHost<InstructionsState, InstructionsEffect> {
    fun process(action: InstructionsAction)
}
