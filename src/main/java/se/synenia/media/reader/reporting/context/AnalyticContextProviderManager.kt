/*
 * Adds close and Bundle-based state saving to a context provider, so a saved-state registry can
 * keep it across recreation.
 */
package se.synenia.media.reader.reporting.context

import android.os.Bundle
import androidx.savedstate.SavedStateRegistry

interface AnalyticContextProviderManager: AnalyticContextProvider, SavedStateRegistry.SavedStateProvider {

    fun close()

    override fun saveState(): Bundle
}
