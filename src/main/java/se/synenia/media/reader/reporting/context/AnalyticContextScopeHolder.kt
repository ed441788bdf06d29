/*
 * Ties an analytics context provider manager to a ViewModel's lifetime through a Koin scope. The
 * manager is resolved from that scope with any bundle saved earlier. A scope callback closes the
 * manager, and onCleared closes the scope, so clearing the ViewModel releases every context the
 * manager handed out.
 */
package se.synenia.media.reader.reporting.context

import org.koin.android.annotation.KoinViewModel
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.scopeId
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import timber.log.Timber

@KoinViewModel
class AnalyticContextScopeHolder(
    savedStateHandle: SavedStateHandle
) : ViewModel(), KoinScopeComponent {

    /**
     * The component's scopeId makes the scope name unique to this holder.
     */
    override val scope: Scope =
        getKoin().createScope(
            "analytics_context_holder@$scopeId",
            AnalyticContextScope.createAnalyticsContextScopeQualifier()
        )

    /**
     * On first creation the handle has no entry, so the manager gets a null bundle and makes a
     * fresh id.
     */
    private val manager: AnalyticContextProviderManager = scope.get {
        parametersOf(savedStateHandle[STATE_CONTEXT_PROVIDER_MANAGER])
    }

    init {
        Timber.d("Created $scope")

        // Closing the scope in onCleared fires this callback; it is the only path that calls
        // manager.close.
        scope.registerCallback(
            object : ScopeCallback {
                override fun onScopeClose(scope: Scope) {
                    manager.close()
                }
            }
        )
        // The manager's saved bundle is handed back to it on recreation
        savedStateHandle.setSavedStateProvider(STATE_CONTEXT_PROVIDER_MANAGER, manager)
    }

    public override fun onCleared() {
        super.onCleared()

        scope.close()

        Timber.d("Closed $scope")
    }

    companion object {
        private const val STATE_CONTEXT_PROVIDER_MANAGER = "context_provider_manager"
    }
}
