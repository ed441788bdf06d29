/*
 * Ties a binding to a ViewModel: addCloseable registers this binding so that clearing the
 * ViewModel calls close.
 */
package se.synenia.media.reader.reporting.context

import androidx.lifecycle.ViewModel

internal class ViewModelScopeBinding(
    viewModel: ViewModel,
    onScopeClose: (String) -> Unit,
    onBindingClose: () -> Unit,
) : AnalyticContextScopeBinding(onScopeClose = onScopeClose, onBindingClose = onBindingClose) {

    init {
        viewModel.addCloseable(this)
    }
}
