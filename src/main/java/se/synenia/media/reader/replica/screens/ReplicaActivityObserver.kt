/*
 * Adapts a plain function to a lifecycle Observer.
 */
package se.synenia.media.reader.replica.screens

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ReplicaActivityObserver<In>(private val function: (In) -> Unit) : Observer<In>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(value: In) {
        function(value)
    }

    /**
     * Equality depends on the wrapped function. A new wrapper around the same function therefore
     * matches an observer that is already registered.
     */
    override fun equals(other: Any?): Boolean =
        (other is Observer<*>) && (other is FunctionAdapter) && functionDelegate == other.functionDelegate

    /**
     * Hashing the same delegate keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int =
        functionDelegate.hashCode()
}
