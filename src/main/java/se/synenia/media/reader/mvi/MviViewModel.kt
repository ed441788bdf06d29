package se.synenia.media.reader.mvi

import android.app.Application
import org.orbitmvi.orbit.ContainerHost
import se.synenia.media.reader.utils.AutoDisposeViewModel
import unnamed.EntityIds
import unnamed.Logger
import unnamed.LoggerHolder
import unnamed.TaskScope

abstract class MviViewModel<S : Any, E : Any, A : Any>(
        application: Application
) : AutoDisposeViewModel(application), ContainerHost<S, E> {

    abstract val logTag: String

    override fun requestScope(): TaskScope = EntityIds.scopeOf(this)

    abstract fun onAction(action: A)

    fun postAction(action: A) {
        // Trace log of the posted action
        LoggerHolder.instance.tag(logTag)
        action.toString()
        Logger.debug()
        onAction(action)
    }
}
