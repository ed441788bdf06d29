/*
 * Increases the text size factor through the processor's settings repository when a loaded
 * settings state was captured. The sub-state context reuses the container's settings, side-effect
 * poster and subscriber counter, reads the captured snapshot, and reduces only while loaded.
 */
package se.synenia.media.reader.dialog.readersettings.state

import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

internal class ProcessIncreaseTextSizeRunOn3<SE : Any>(
    private val this_: Syntax<ReaderSettingsState, SE>,
    private val processor: DefaultReaderSettingsActionProcessor,
) {
    suspend operator fun invoke(capturedState: ReaderSettingsState.Loaded?) {
        // Null means no loaded state was captured, so the repository is not touched.
        if (capturedState == null) return
        val containerContext = this_.containerContext
        val subContext = SubStateContainerContext(
            settings = containerContext.settings,
            postSideEffect = containerContext.postSideEffect,
            getState = ProcessIncreaseTextSizeRunOn3State(capturedState),
            reduce = ProcessIncreaseTextSizeRunOn3Reduce(containerContext),
            subscribedCounter = containerContext.subscribedCounter,
        )
        SubStateSyntax(subContext)
        processor.settingsRepository.increaseTextSizeFactor()
    }
}
