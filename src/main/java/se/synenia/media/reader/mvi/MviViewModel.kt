/*
 * Base view model for Orbit MVI screens. postAction logs each typed action under the subclass's
 * logTag and then hands it to the subclass's onAction.
 */
package se.synenia.media.reader.mvi

import android.app.Application
import autodispose2.lifecycle.LifecycleScopes
import io.reactivex.rxjava3.core.CompletableSource
import org.orbitmvi.orbit.ContainerHost
import se.synenia.media.reader.utils.AutoDisposeViewModel
import timber.log.Timber

abstract class MviViewModel<S : Any, E : Any, A : Any>(
        application: Application
) : AutoDisposeViewModel(application), ContainerHost<S, E> {

    abstract val logTag: String

    /**
     * Ties Rx subscriptions to this view model's own lifecycle, so they are disposed when it ends.
     */
    override fun requestScope(): CompletableSource = LifecycleScopes.resolveScopeFromLifecycle(this)

    abstract fun onAction(action: A)

    fun postAction(action: A) {
        // Trace log of the posted action
        Timber.tag(logTag).d(action.toString())
        onAction(action)
    }
}
