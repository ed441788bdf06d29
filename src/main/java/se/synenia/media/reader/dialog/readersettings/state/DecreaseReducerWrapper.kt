/*
 * Turns a reducer that handles only the loaded state into one that accepts any reader-settings
 * state; reduceLoaded passes it to the container's reduce.
 */
package se.synenia.media.reader.dialog.readersettings.state

import org.orbitmvi.orbit.syntax.ContainerContext

class DecreaseReducerWrapper(private val reducer: (ReaderSettingsState.Loaded) -> ReaderSettingsState?) :
    (ReaderSettingsState) -> ReaderSettingsState {
    override fun invoke(original: ReaderSettingsState): ReaderSettingsState {
        // Any state that is not loaded passes through unchanged, and a null result from the
        // reducer also keeps the original state.
        val typed = original as? ReaderSettingsState.Loaded ?: return original
        return reducer(typed) ?: original
    }
}

// Forwards a loaded-state reducer to the full container, leaving other states untouched
internal suspend fun <SE : Any> ContainerContext<ReaderSettingsState, SE>.reduceLoaded(
    reducer: (ReaderSettingsState.Loaded) -> ReaderSettingsState,
) {
    reduce(DecreaseReducerWrapper(reducer))
}
