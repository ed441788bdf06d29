package se.synenia.prenlyapi.api

import unnamed.ApiConfigFlow

/**
 * Exposes the API configuration as a flow so consumers can react to changes.
 */
interface PrenlyApiConfigurationProvider {
    val apiConfigFlow: ApiConfigFlow
}
