/*
 * Wraps a value so that only the first read of contentIfNotHandled returns it. The flag lives in
 * this instance, so all observers must share one event object for it to hold.
 */
package se.synenia.media.reader.utils

/**
 * An event for the UI that is to be handled once, e.g. through LiveData, which hands its value
 * again to every new observer.
 */
open class UiOneTimeEvent<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /**
     * The content the first time it is read, null after that.
     */
    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    /**
     * The content, whether handled or not.
     */
    fun peekContent(): T = content
}
