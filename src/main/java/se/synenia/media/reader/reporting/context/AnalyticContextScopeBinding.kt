/*
 * Gathers the context handles tied to one owner and, when that owner ends, hands each handle's
 * value to onScopeClose, then calls onBindingClose once.
 */
package se.synenia.media.reader.reporting.context

import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicBoolean

internal sealed class AnalyticContextScopeBinding protected constructor(
    private val onScopeClose: (String) -> Unit,
    private val onBindingClose: () -> Unit,
) : AutoCloseable {
    /**
     * LinkedHashSet releases handles in the order they were added and keeps a repeated handle only
     * once.
     */
    private val contextHandles: MutableSet<AnalyticContextHandle> = LinkedHashSet()
    private val open = AtomicBoolean(true)

    fun addContext(handle: AnalyticContextHandle) {
        // A handle added after close is released at once instead of being kept.
        if (open.get()) {
            contextHandles.add(handle)
            return
        }
        // The binding is already closed, so the context is released right away
        onScopeClose(handle.value)
    }

    override fun close() {
        // getAndSet lets only the first close release the handles; any later call does nothing.
        if (open.getAndSet(false)) {
            contextHandles.forEach { handle -> onScopeClose(handle.value) }
            contextHandles.clear()
            onBindingClose()
        }
    }
}
