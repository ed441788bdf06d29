/*
 * Shares one Koin scope per context name among all callers, counting which caller ids hold each
 * name. get records the caller and creates the scope on first use, with a callback that stops the
 * context's time trackers when the scope closes. remove drops the caller and closes the scope once
 * no caller is left. Both are synchronized, so the map and scope creation change together.
 */
package se.synenia.media.reader.reporting.context

import java.util.HashMap
import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback
import timber.log.Timber

@Single(binds = [AnalyticContextStorage::class])
class SharedAnalyticContextStorage : AnalyticContextStorage, KoinComponent {

    /**
     * Prefixes every scope id, so scopes are unique to this storage instance.
     */
    private val id = "${SharedAnalyticContextStorage::class.simpleName}@${hashCode()}"

    private val analyticsContextScopeQualifier: Qualifier =
        AnalyticContextScope.createAnalyticsContextScopeQualifier()

    /**
     * A set per name, so a caller calling get twice is still released by one remove.
     */
    private val contextNameToCallers: MutableMap<String, MutableSet<String>> = HashMap()

    /**
     * getOrNull skips contexts that were never created in the closing scope.
     */
    private val scopeCallback = object : ScopeCallback {
        override fun onScopeClose(scope: Scope) {
            scope.getOrNull<AnalyticContext>()
                ?.stopAllTimeTrackers()
        }
    }

    /**
     * With id "SharedAnalyticContextStorage@7" and name "x", the scope id is
     * "SharedAnalyticContextStorage@7@x".
     */
    private fun buildKoinScopeId(contextName: String) = "$id@$contextName"

    @Synchronized
    override fun get(callerId: String, contextName: String): AnalyticContext {
        Timber.d("get $contextName for $callerId")

        contextNameToCallers.getOrPut(contextName) { hashSetOf() } += callerId

        val scopeId = buildKoinScopeId(contextName)

        // Any caller asking for the same name reuses an open scope.
        var scope = getKoin().getScopeOrNull(scopeId)

        if (scope == null) {
            scope = getKoin().createScope(scopeId, analyticsContextScopeQualifier)
            scope.registerCallback(scopeCallback)
        }

        return scope.get { parametersOf(contextName) }
    }

    @Synchronized
    override fun remove(callerId: String, contextName: String) {
        Timber.d("remove $contextName for $callerId")

        // An unknown name gives null, so the check is false and nothing is closed.
        val isCallbackEmpty = contextNameToCallers[contextName]
            ?.apply { remove(callerId) }
            ?.isEmpty() == true

        if (isCallbackEmpty) {
            Timber.d("No callers left for $contextName")

            contextNameToCallers -= contextName
            // Closing the scope fires scopeCallback, stopping the context's time trackers.
            getKoin().getScopeOrNull(buildKoinScopeId(contextName))?.close()
        }
    }
}
