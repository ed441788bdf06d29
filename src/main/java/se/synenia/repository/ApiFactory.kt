/*
 * A StateFlow, so readers take the current client through value or collect each replacement.
 */
package se.synenia.repository

import kotlinx.coroutines.flow.StateFlow
import se.synenia.prenlyapi.api.PrenlyRestApiImpl

/**
 * The API client for the current configuration; a new one is built when the configuration
 * changes (for example when context tokens are switched on).
 */
interface ApiFactory {
    val restApi: StateFlow<PrenlyRestApiImpl>
}
