/*
 * Creates an AudioPlayerViewModel through Koin for the given activity, using that activity's
 * ViewModelStore and Koin scope. As a Function0 it can serve as a no-argument factory. Each invoke
 * reads the store, extras and scope again and passes them to resolveViewModel.
 */
package se.synenia.media.reader.replica.screens

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel
import se.synenia.media.reader.audio.AudioPlayerViewModel

class AudioPlayerViewModelProvider(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?,
) : Function0<AudioPlayerViewModel> {
    override fun invoke(): AudioPlayerViewModel {
        val viewModelStore = activity.viewModelStore
        // Extras from a supplied producer take priority. With no producer, the activity's default
        // extras are used.
        val creationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
        val scope = activity.getKoinScope()
        // The instance comes from the activity's ViewModelStore, so it lives as long as that store
        // does rather than as long as this call.
        return resolveViewModel(
            AudioPlayerViewModel::class,
            viewModelStore,
            null,
            creationExtras,
            qualifier,
            scope,
            parameters,
        )
    }
}
