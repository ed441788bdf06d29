/*
 * Sealed base for launch steps: a suspending action, a minimum lifecycle state and a disposal
 * hook.
 */
package se.synenia.media.reader.launchflow.steps

import androidx.lifecycle.Lifecycle

sealed class Step {
    open val minRequiredState: Lifecycle.State = Lifecycle.State.STARTED
    
    open fun onDispose() {}
    
    abstract suspend fun execute()
    
    /**
     * Prints the step's class name, such as HideSplashStep.
     */
    override fun toString() = this::class.java.simpleName
}
