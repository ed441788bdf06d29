/*
 * Lists the owners whose end can release an analytic context: the whole app, an Android lifecycle
 * reaching a chosen event, a Koin scope known by its id, or a ViewModel. Each variant is a data
 * type, so two equal owners compare equal, and each toString gives a short label for logs, built
 * for the lifecycle and view model cases from hexHashCode.
 */
package se.synenia.media.reader.reporting.context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import org.koin.core.scope.Scope

import se.synenia.media.reader.base.generic.extension.hexHashCode

sealed interface AnalyticContextScope {

    data object GlobalScope : AnalyticContextScope {

        override fun toString(): String = "GlobalScope"
    }

    data class LifecycleScope(
        val lifecycle: Lifecycle,
        val event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    ) : AnalyticContextScope {

        constructor(
            owner: LifecycleOwner,
        ) : this(lifecycle = owner.lifecycle)

        override fun toString(): String {
            // With the default ON_DESTROY the target state is DESTROYED, so the label reads
            // LifecycleScope[destroyed-<hex>].
            val state = event.targetState.name.lowercase()
            val id = lifecycle.hexHashCode()
            return "LifecycleScope[$state-$id]"
        }
    }

    data class KoinScope(val koinScopeId: String) : AnalyticContextScope {

        /**
         * Only the id is kept, so KoinScope values built from scopes with the same id are equal.
         */
        constructor(scope: Scope) : this(koinScopeId = scope.id)

        override fun toString(): String = "KoinScope[$koinScopeId]"
    }

    data class ViewModelScope(val viewModel: ViewModel) : AnalyticContextScope {

        override fun toString(): String = "ViewModelScope[${viewModel.hexHashCode()}]"
    }
}
