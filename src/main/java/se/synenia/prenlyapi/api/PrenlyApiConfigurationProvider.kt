/*
 * Exposes the current PrenlyApiConfiguration as a StateFlow that observers can collect.
 */
package se.synenia.prenlyapi.api

import kotlinx.coroutines.flow.StateFlow

interface PrenlyApiConfigurationProvider {
    val apiConfigFlow: StateFlow<PrenlyApiConfiguration>
}
