package se.synenia.media.reader.base.service

import unnamed.EventStream
import unnamed.EventSubject
import unnamed.ObservableWrapper

object MediaButtonAnnouncer {

    private val eventsSubject = EventSubject<Unit>()
    /**
     * Subscribers see events only through this wrapper, so nothing outside can push into the
     * subject.
     */
    val eventsStream: EventStream<Unit> = ObservableWrapper(eventsSubject, 2)

    /**
     * This can be used to announce that the user pressed the media button.
     */
    fun announceEvent() {
        eventsSubject.onNext(Unit)
    }
}
