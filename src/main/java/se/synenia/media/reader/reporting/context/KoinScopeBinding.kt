/*
 * Ties a binding to a Koin scope: registering as its callback makes closing that scope close the
 * binding and release its contexts.
 */
package se.synenia.media.reader.reporting.context

import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback

internal class KoinScopeBinding(
    koinScope: Scope,
    onScopeClose: (String) -> Unit,
    onBindingClose: () -> Unit,
) : AnalyticContextScopeBinding(onScopeClose = onScopeClose, onBindingClose = onBindingClose),
    ScopeCallback {

    init {
        koinScope.registerCallback(this)
    }

    override fun onScopeClose(scope: Scope) {
        close()
    }
}
