/*
 * A view contract with two callbacks: one draws each new state, the other handles each one-shot
 * side effect.
 */
package se.synenia.media.reader.mvi

/**
 * A screen that shows the state of an [MviViewModel] and acts on its side effects; the fragment
 * hands both functions to Orbit's observe.
 */
interface MviFragment<S : Any, E : Any> {
    fun render(state: S)

    fun handleSideEffect(sideEffect: E)
}
