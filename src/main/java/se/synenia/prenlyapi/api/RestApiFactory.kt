package se.synenia.prenlyapi.api

import okhttp3.OkHttpClient
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import unnamed.Logger2

object RestApiFactory {

    fun createApi(
        apiConfiguration: PrenlyApiConfiguration,
        contextTokenStorage: ContextTokenStorageProvider,
        baseOkHttpClient: OkHttpClient,
    ): PrenlyRestApiImpl {
        val factory = PrenlyApiServiceFactory(apiConfiguration, baseOkHttpClient)

        val contextTokenInfo = apiConfiguration.contextTokenInfo
        // Any exception while building the cached API is logged and the non-cached API is returned
        // instead.
        if (contextTokenInfo?.isEnabled == true) {
            try {
                return factory.createCachedApi(contextTokenInfo, contextTokenStorage)
            } catch (ex: Exception) {
                Logger2.logError()
            }
        }

        Logger2.logMessage()
        return factory.createNonCachedRestApi()
    }
}
