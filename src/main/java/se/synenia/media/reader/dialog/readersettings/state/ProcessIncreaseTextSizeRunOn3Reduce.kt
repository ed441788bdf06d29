/*
 * Forwards sub-state reducers to the container's reduce, wrapping each so it runs only on a loaded
 * state.
 */
package se.synenia.media.reader.dialog.readersettings.state

import org.orbitmvi.orbit.syntax.ContainerContext

internal class ProcessIncreaseTextSizeRunOn3Reduce<SE : Any>(
    private val containerContext: ContainerContext<ReaderSettingsState, SE>,
) : suspend ((ReaderSettingsState.Loaded) -> ReaderSettingsState) -> Unit {
    override suspend fun invoke(reducer: (ReaderSettingsState.Loaded) -> ReaderSettingsState) {
        // Non-loaded states pass through unchanged.
        containerContext.reduce(ProcessIncreaseTextSizeRunOn3ReduceWrapper(reducer))
    }
}
