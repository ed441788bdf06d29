/*
 * Creates an InterstitialAdViewModel through Koin for one activity. The optional qualifier, extras
 * producer and parameters are kept as given and passed on each time invoke runs.
 */
package se.synenia.media.reader.replica.screens

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel
import se.synenia.media.reader.replica.interstitials.InterstitialAdViewModel

class InterstitialAdViewModelProvider(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?,
) : Function0<InterstitialAdViewModel> {
    override fun invoke(): InterstitialAdViewModel {
        // Getting viewModelStore throws if the activity is not yet attached to its Application, so
        // invoke must not run before then.
        val viewModelStore = activity.viewModelStore
        // The supplied producer is used if there is one, and the activity's default extras
        // otherwise.
        val creationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
        val scope = activity.getKoinScope()
        return resolveViewModel(
            InterstitialAdViewModel::class,
            viewModelStore,
            null,
            creationExtras,
            qualifier,
            scope,
            parameters,
        )
    }
}
