/*
 * Chooses which API PrenlyApiServiceFactory builds: the context-token API when contextTokenInfo is
 * present and enabled, otherwise the plain one.
 */
package se.synenia.prenlyapi.api

import okhttp3.OkHttpClient
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import timber.log.Timber

object RestApiFactory {

    fun createApi(
        apiConfiguration: PrenlyApiConfiguration,
        contextTokenStorage: ContextTokenStorageProvider,
        baseOkHttpClient: OkHttpClient,
    ): PrenlyRestApiImpl {
        val factory = PrenlyApiServiceFactory(apiConfiguration, baseOkHttpClient)

        val contextTokenInfo = apiConfiguration.contextTokenInfo
        if (contextTokenInfo?.isEnabled == true) {
            // Any exception while building the context-token API is logged, and the code falls
            // back to the non-cached API.
            try {
                return factory.createCachedApi(contextTokenInfo, contextTokenStorage)
            } catch (ex: Exception) {
                Timber.e(ex, "Could not create the context token API")
            }
        }

        Timber.d("Using the API without context tokens")
        return factory.createNonCachedRestApi()
    }
}
