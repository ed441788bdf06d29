/*
 * Acts as a LiveData observer that calls the callback only when the event's contentIfNotHandled
 * yields non-null content.
 */
package se.synenia.media.reader.utils

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T?) -> Unit) : Observer<UiOneTimeEvent<T?>> {
    override fun onChanged(value: UiOneTimeEvent<T?>) {
        value.contentIfNotHandled?.let {
            onEventUnhandledContent.invoke(it)
        }
    }
}
