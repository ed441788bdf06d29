package se.synenia.media.reader.reporting.context

import android.os.Bundle
import unnamed.kV0

/**
 * Adds close and a Bundle snapshot so an owner can release contexts and restore the same id later.
 */
interface AnalyticContextProviderManager: AnalyticContextProvider, kV0 {

    fun close()

    override fun saveState(): Bundle
}
