package se.synenia.media.reader.utils

import androidx.lifecycle.Observer

import unnamed.ArgAction

class EventObserver<T>(private val onEventUnhandledContent: ArgAction<T?>) : Observer<UiOneTimeEvent<T?>> {
    override fun onChanged(value: UiOneTimeEvent<T?>) {
        // contentIfNotHandled yields null once consumed, so each event reaches the action at most
        // once.
        value.contentIfNotHandled?.let {
            onEventUnhandledContent.invoke(it)
        }
    }
}
