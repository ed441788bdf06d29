/*
 * Extends the API library's configuration by overriding authorizationToken as a String and adding
 * the JSON-RPC base url. ConfigurationRepository delegates to it.
 */
package se.synenia.repository

import se.synenia.prenlyapi.api.PrenlyApiConfiguration

/**
 * The app's side of the API configuration: where the content server is and how the app signs in
 * to it. baseJsonRpcUrl is the older API's base, still used for media.
 */
interface ApiConfiguration : PrenlyApiConfiguration {
    override val authorizationToken: String
    val baseJsonRpcUrl: String
}
