/*
 * Exposes the Koin-managed push dispatcher through a static method that Java callers can use.
 */
package se.synenia.media.reader.pushmessages

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object
PushDispatcherInstanceHolder : KoinComponent {

    @JvmStatic
    fun pushMessagesDispatcher(): PushMessagesDispatcher {
        return get()
    }
}
