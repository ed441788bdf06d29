package se.synenia.media.reader.base.service

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

object MediaButtonAnnouncer {

    private val eventsSubject = PublishSubject.create<Unit>()
    /**
     * Subscribers see events only through this wrapper, so nothing outside can push into the
     * subject.
     */
    val eventsStream: Observable<Unit> = eventsSubject.hide()

    /**
     * This can be used to announce that the user pressed the media button.
     */
    fun announceEvent() {
        eventsSubject.onNext(Unit)
    }
}
