/*
 * A fun interface, so Kotlin callers can pass a lambda as the listener.
 */
package se.synenia.media.reader.screens.adapter.viewholder.listeners

/** Receives a click on an item of a list. */
fun interface ItemClickListener<T> {
    fun onClick(item: T)
}
