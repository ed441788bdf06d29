/*
 * Ties a binding to an Android lifecycle, observed from construction, so that the chosen closing
 * event closes the binding and releases its contexts.
 */
package se.synenia.media.reader.reporting.context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleScopeBinding(
    lifecycle: Lifecycle,
    private val closingEvent: Lifecycle.Event,
    onScopeClose: (String) -> Unit,
    onBindingClose: () -> Unit,
) : AnalyticContextScopeBinding(onScopeClose = onScopeClose, onBindingClose = onBindingClose),
    LifecycleEventObserver {

    init {
        lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every other event is ignored; if the lifecycle never emits closingEvent, the contexts
        // stay bound.
        if (event == closingEvent) {
            // The observer is removed first so that this binding gets no further events once it
            // has closed.
            source.lifecycle.removeObserver(this)
            close()
        }
    }
}
