package se.synenia.media.reader.utils

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import autodispose2.lifecycle.CorrespondingEventsFunction
import autodispose2.lifecycle.LifecycleEndedException
import autodispose2.lifecycle.LifecycleScopeProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * A view model that is an AutoDispose scope: subscriptions bound to it are disposed when it is
 * cleared.
 */
abstract class AutoDisposeViewModel(application: Application) : AndroidViewModel(application),
    LifecycleScopeProvider<AutoDisposeViewModel.ViewModelEvent> {

    enum class ViewModelEvent {
        CREATED,
        CLEARED,
    }

    private val lifecycleEvents = BehaviorSubject.createDefault(ViewModelEvent.CREATED)

    override fun lifecycle(): Observable<ViewModelEvent> = lifecycleEvents.hide()

    override fun correspondingEvents(): CorrespondingEventsFunction<ViewModelEvent> = EventMapper()

    override fun peekLifecycle(): ViewModelEvent? = lifecycleEvents.value

    override fun onCleared() {
        lifecycleEvents.onNext(ViewModelEvent.CLEARED)
        super.onCleared()
    }

    companion object {
        /**
         * A subscription made while created ends when the view model is cleared; none can be made
         * after that.
         */
        @JvmStatic
        fun mapEvent(event: ViewModelEvent): ViewModelEvent =
            when (event) {
                ViewModelEvent.CREATED -> ViewModelEvent.CLEARED
                ViewModelEvent.CLEARED -> throw LifecycleEndedException()
            }
    }
}
