/*
 * Creates the ReplicaViewModel through Koin, scoped to the given activity. It gives no key of its
 * own, so any qualifier and parameters are the only extra inputs to resolution.
 */
package se.synenia.media.reader.replica.screens

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

class ReplicaViewModelProvider(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?,
) : Function0<ReplicaViewModel> {
    override fun invoke(): ReplicaViewModel {
        val viewModelStore = activity.viewModelStore
        // With a null producer, the activity's default creation extras are used.
        val creationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
        // The Koin scope is taken from the activity on each call, not stored.
        val scope = activity.getKoinScope()
        return resolveViewModel(
            ReplicaViewModel::class,
            viewModelStore,
            null,
            creationExtras,
            qualifier,
            scope,
            parameters,
        )
    }
}
