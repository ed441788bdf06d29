package se.synenia.media.reader.reporting.context

import org.koin.core.annotation.Single
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback
import org.koin.ext.getFullName
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap

/**
 * A registry managing creation of [AnalyticContext] and their [AnalyticContextScopeBinding]s.
 *
 * Contexts are created and stored internally the first time a context is requested.
 * As for scope bindings, they are tied on a 1-to-1 basis per [AnalyticContextScope] object.
 *
 * This class is intended as a singleton, to be injected somewhere that can scoped to the desired contexts' scope.
 * All contexts retrieved from this registry will be closed when the Koin scope of this registry is closed.
 */
@Single
class AnalyticContextRegistry : KoinScopeComponent, ScopeCallback {
    // The collection of contexts.
    private val contexts = ConcurrentHashMap<String, AnalyticContext>()

    // The collection of scope bindings. One binding per scope object.
    private val bindings = ConcurrentHashMap<AnalyticContextScope, AnalyticContextScopeBinding>()

    /**
     * The scope in which this factory lives.
     */
    override val scope: Scope

    /**
     * Several registry instances share one scope keyed by the class name, so only the first one
     * creates it. Each instance registers itself, so all of them clear their contexts when that
     * scope closes.
     */
    init {
        // Reuse the registry scope if it already exists, and get notified when it closes.
        val koin = getKoin()
        val scopeId = AnalyticContextRegistry::class.getFullName()
        val qualifier = TypeQualifier(AnalyticContext::class)
        val registryScope = koin.getScopeOrNull(scopeId) ?: koin.createScope(scopeId, qualifier)
        registryScope.registerCallback(this)
        scope = registryScope
    }

    /**
     * Create a new context scope binding based on a given [scope].
     *
     * @param contextHandle The handle for the context object to manage. When its scope closes, the context will be removed.
     * @param scope The scope to which the context belongs.
     */
    private fun bindContext(contextHandle: AnalyticContextHandle, scope: AnalyticContextScope) {
        // Global contexts have no binding and live until the registry scope closes.
        if (scope == AnalyticContextScope.GlobalScope) {
            return
        }
        // A check-then-put race can create two bindings. putIfAbsent keeps the first one, and the
        // extra binding is not stored in bindings.
        val existingBinding = bindings[scope]
        val binding = if (existingBinding == null) {
            val newBinding = createContextScopeBinding(scope)

            if (newBinding != null) {
                bindings.putIfAbsent(scope, newBinding) ?: newBinding
            } else {
                // No binding could be created for this scope
                return
            }
        } else {
            existingBinding
        }
        binding.addContext(contextHandle)
    }

    /**
     * Create a new [AnalyticContextScopeBinding] to a given [scope].
     * A call to this method must always be supported by bindings in [bindings] to avoid ghosting.
     */
    private fun createContextScopeBinding(scope: AnalyticContextScope): AnalyticContextScopeBinding? {
        // Every created binding gets an OnBindingCloseListener, so a closing binding removes
        // itself from bindings.
        when (scope) {
            is AnalyticContextScope.ViewModelScope -> return ViewModelScopeBinding(
                scope.viewModel,
                onContextScopeClose,
                OnBindingCloseListener(scope)
            )

            is AnalyticContextScope.LifecycleScope -> return LifecycleScopeBinding(
                scope.lifecycle,
                scope.event,
                onContextScopeClose,
                OnBindingCloseListener(scope),
            )

            is AnalyticContextScope.KoinScope -> {
                // The Koin scope must already exist. It is looked up by id and never created here.
                val boundScope = getKoin().getScopeOrNull(scope.koinScopeId)
                return if (boundScope != null) {
                    KoinScopeBinding(boundScope, onContextScopeClose, OnBindingCloseListener(scope))
                } else {
                    // The Koin scope does not exist, so nothing can be bound to it.
                    Timber.w("No Koin scope ${scope.koinScopeId} to bind analytic contexts to")
                    // With no binding, the context falls back to living until the registry scope
                    // closes.
                    null
                }
            }

            // This branch is never reached from bindContext, because global scopes return early
            // there.
            AnalyticContextScope.GlobalScope -> return null
        }
    }

    /**
     * Retrieve an [AnalyticContext] matching a given [contextHandle], and optionally bind its closing to
     * the scope closing of the given parameter.
     *
     * @param contextHandle decides what context is retrieved
     * @param contextScope AnalyticContextScope.GlobalScope will cause the returned AnalyticContext to be bound to the lifespan of 'this' AnalyticContextRegistry.
     * A defined [AnalyticContextScope] will cause it to be closed when the scope is ended by that owner, for example when an Activity or Composable is finished by back-touching.
     * This will then also be closed when this registry itself is ended itself.
     */
    fun getContext(contextHandle: AnalyticContextHandle, contextScope: AnalyticContextScope = AnalyticContextScope.GlobalScope): AnalyticContext {
        // A new context is fetched from the registry scope with its handle value and the removal
        // callback as parameters.
        return contexts[contextHandle.value] ?: scope.get<AnalyticContext> {
            parametersOf(
                contextHandle.value,
                onContextClosed
            )
        }.let {
            // Register a scope, if needed. Scopes will be automatically closed if needed,
            // causing the context to be closed and removed here.
            bindContext(contextHandle, contextScope)
            // depending on timing and durability, there could be 2 contexts starting and being successfully
            // bound before they are registered. Return and keep the one that was registered.
            contexts.putIfAbsent(contextHandle.value, it) ?: it
        }
    }

    /**
     * Retrieve an [AnalyticContext] matching a given [contextHandle], and bind it to a view model lifespan.
     * This is equivalent to providing a instance with [AnalyticContextScope.ViewModelScope] to [contextScope].
     *
     * @param contextHandle decides what context is retrieved
     * @param viewModel A view model used for binding the AnalyticContext's to its lifecycle.
     * This will then also be closed when this registry itself is ended itself.
     */
    fun getContext(contextHandle: AnalyticContextHandle, viewModel: ViewModel): AnalyticContext {
        // Each call wraps the view model in a new scope object, so binding reuse depends on that
        // object's equality.
        return getContext(contextHandle, contextScope = AnalyticContextScope.ViewModelScope(viewModel))
    }

    /**
     * Retrieve an [AnalyticContext] matching a given [contextHandle], and bind it to a lifecycle owner's
     * lifespan.
     * This is equivalent to providing a instance with [AnalyticContextScope.LifecycleScope] to [contextScope].
     *
     * @param contextHandle decides what context is retrieved
     * @param lifecycleOwner A lifecycle owner used for binding the AnalyticContext's to its lifecycle.
     * This will then also be closed when this registry itself is ended itself.
     */
    fun getContext(contextHandle: AnalyticContextHandle, lifecycleOwner: LifecycleOwner): AnalyticContext {
        return getContext(contextHandle, contextScope = AnalyticContextScope.LifecycleScope(lifecycleOwner))
    }

    /**
     * Every context is closed before the maps are cleared. The close callbacks remove entries
     * while the map is being iterated, which ConcurrentHashMap allows.
     */
    override fun onScopeClose(scope: Scope) {
        contexts.forEach {
            it.value.close()
        }
        contexts.clear()
        bindings.clear()
    }

    /**
     * Called by a context when it closes, so a later getContext with the same handle creates a
     * fresh context.
     */
    private val onContextClosed: (String) -> Unit = {
        contexts.remove(it)
    }

    /**
     * Used as callback on contexts creation, to close them once the scope closes.
     */
    private val onContextScopeClose: (String) -> Unit = {
        contexts[it]?.close()
    }

    /**
     * Removes the binding of a scope object once that binding closes.
     */
    inner class OnBindingCloseListener(private val scope: AnalyticContextScope) : () -> Unit {
        /**
         * Contexts bound to this scope were already closed through onContextScopeClose, so only
         * the binding entry is dropped here.
         */
        override fun invoke() {
            bindings.remove(scope)
        }
    }
}
