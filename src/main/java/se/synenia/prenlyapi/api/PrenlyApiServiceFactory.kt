/*
 * Builds Retrofit clients for the Prenly REST API on top of a shared OkHttpClient. Each client
 * gets default headers and SortQueryInterceptor. The plain API also gets client credentials and a
 * bearer token. In the context-token variant, a second client points at the context token URL and
 * appends a context_token query parameter to every request. On a 401 with code
 * invalid_context_token, it gets a new token through the CacheTokenManager built from
 * ContextTokenFetcher. Both public builders return a PrenlyRestApiImpl that pairs the plain API
 * with a ContextTokenAwarePrenlyRestApi.
 */
package se.synenia.prenlyapi.api

import java.util.Locale
import okhttp3.Authenticator
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor
import io.reactivex.rxjava3.core.Observable
import retrofit2.Invocation
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import se.synenia.prenlyapi.api.model.ErrorTO
import timber.log.Timber
import unnamed.JsonMapperHolder

/**
 * Class responsible for creating the RestApi and handling configurations.
 *
 * Configure OkHttp and creates prepared RestApi.
 */
class PrenlyApiServiceFactory(
    private val apiConfiguration: PrenlyApiConfiguration,
    private val baseOkHttpClient: OkHttpClient,
) {
    /**
     * One header creator and one interceptor serve every client that uses
     * authorizationHeadersInterceptor, so the credentials are encoded at most once per factory.
     */
    private val clientHeaderCreator = ClientHeaderCreator(
        deviceUuid = apiConfiguration.deviceUuidString,
        clientId = apiConfiguration.clientId,
        clientSecret = apiConfiguration.clientSecret,
        appVersion = apiConfiguration.versionName,
    )

    private val authorizationHeadersInterceptor =
        AuthorizationHeadersInterceptor(clientHeaderCreator, apiConfiguration)

    /**
     * Only this client has ScalarsConverterFactory. It is registered before Jackson, so String
     * bodies are handled as raw text rather than JSON.
     */
    private fun createPrenlyRestApi(): PrenlyRestApi {
        // A trailing slash is stripped before API_PATH_BASE is appended, so "host/" and "host"
        // both give "host/api/native-reader/v1/". That ends in the "/" Retrofit needs for a base
        // URL.
        return Retrofit.Builder()
            .baseUrl(apiConfiguration.baseRestUrl.removeSuffix("/") + API_PATH_BASE)
            .client(
                baseOkHttpClient
                    .newBuilder()
                    .addInterceptor(authorizationHeadersInterceptor)
                    .performFinalSetup()
                    .build(),
            )
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(JsonMapperHolder.getMapper()))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(PrenlyRestApi::class.java)
    }

    /**
     * These are added after the caller's interceptors, so sorting sees the request after headers
     * and context_token are set. supportsLogger returns false, so no logging interceptor is added.
     */
    private fun OkHttpClient.Builder.performFinalSetup(): OkHttpClient.Builder {
        addInterceptor(SortQueryInterceptor())
        if (supportsLogger()) {
            addInterceptor(
                HttpLoggingInterceptor().also {
                    it.level = HttpLoggingInterceptor.Level.BASIC
                },
            )
        }
        return this
    }

    /*
     * Create an API version which supports cache tokens.
     */
    fun createCachedApi(
        contextTokenInfo: ContextTokenInfo,
        contextTokenStorage: ContextTokenStorageProvider?,
    ): PrenlyRestApiImpl {
        val api = createPrenlyRestApi()

        val client = ContextTokenFetcher(api, contextTokenStorage)

        // The empty HeaderCreator means this client sends only Accept, Accept-Language and
        // Content-Type plus the token, with no credentials or bearer token. The same object acts
        // as interceptor, adding the token up front, and as authenticator, refreshing it on a 401.
        val cacheTokenAuthenticator = CacheTokenAuthenticator(
            headers = HeaderCreator { emptyMap() },
            cacheTokenManager = client,
        )

        val restApi = Retrofit.Builder()
            .baseUrl(contextTokenInfo.apiUrl.removeSuffix("/") + API_PATH_BASE)
            .client(
                baseOkHttpClient
                    .newBuilder()
                    .addInterceptor(cacheTokenAuthenticator)
                    .authenticator(cacheTokenAuthenticator)
                    .performFinalSetup()
                    .build(),
            )
            .addConverterFactory(JacksonConverterFactory.create(JsonMapperHolder.getMapper()))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(ContextTokenAwarePrenlyRestApi::class.java)

        return PrenlyRestApiImpl(api, restApi, client)
    }

    /**
     * Both Retrofit clients target baseRestUrl with the same authorization interceptor, and no
     * CacheTokenManager is passed.
     */
    fun createNonCachedRestApi(): PrenlyRestApiImpl {
        val api = createPrenlyRestApi()

        val restApi = Retrofit.Builder()
            .baseUrl(apiConfiguration.baseRestUrl.removeSuffix("/") + API_PATH_BASE)
            .client(
                baseOkHttpClient
                    .newBuilder()
                    .addInterceptor(authorizationHeadersInterceptor)
                    .performFinalSetup()
                    .build(),
            )
            .addConverterFactory(JacksonConverterFactory.create(JsonMapperHolder.getMapper()))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(ContextTokenAwarePrenlyRestApi::class.java)

        return PrenlyRestApiImpl(api, restApi, null)
    }

    companion object {

        const val HTTP_CACHE_SIZE: Long = 250 * 1024 * 1024 // 250 MB

        const val API_PATH_BASE = "/api/native-reader/v1/"

        const val PARAM_CONTEXT_TOKEN = "context_token"

        // HTTP headers
        /**
         * @see [ClientHeaderCreator.HEADER_CLIENT_AUTHORIZE]
         */
        const val HEADER_AUTHORIZATION = "Authorization"

        const val HEADER_ACCEPT = "Accept"
        const val HEADER_ACCEPT_LANGUAGE = "Accept-Language"

        const val HEADER_CONTENT_TYPE = "Content-Type"

        const val BEARER = "Bearer"

        const val ACCEPT_JSON = "application/json"
        const val CONTENT_TYPE_JSON = "application/json"

        /**
         * Read an error body as an [ErrorTO] safely with exceptions being ignored and null returned
         * if the body cannot be parsed.
         */
        private fun readErrorBodySafely(response: Response): ErrorTO? {
            // string() consumes the body. A missing body fails at !! and, like a non-JSON body,
            // gives null.
            return try {
                val content = response.body!!.string()
                JsonMapperHolder.getMapper().readValue(content, ErrorTO::class.java)
            } catch (ex: Throwable) {
                null
            }
        }

        private fun supportsLogger(): Boolean {
            return false
        }
    }

    /**
     * getCacheToken returns the token held now. requestCacheToken fetches a replacement; if it
     * returns null or blank, the retried request goes out without context_token.
     */
    interface CacheTokenManager {
        fun getCacheToken(): String
        fun clearCacheTokenInfo()
        fun requestCacheToken(): String?
        fun requestCacheTokenStream(): Observable<String>?
    }

    fun interface HeaderCreator {
        fun headers(): Map<String, String>
    }

    class AuthorizationHeadersInterceptor(
        headers: HeaderCreator,
        private val apiConfiguration: PrenlyApiConfiguration,
    ) : DefaultHeadersInterceptor(headers) {
        /**
         * Retrofit tags each request with its Invocation, from which the interface method is read.
         * Requests made outside Retrofit have no tag and count as not excluded.
         */
        private fun Request.excludesUserAuth(): Boolean =
            tag(Invocation::class.java)?.method()?.getAnnotation(PrenlyRestApi.ExcludeUserAuth::class.java) != null

        override fun interceptRequest(requestBuilder: Request.Builder) {
            with(requestBuilder) {
                // build() makes a throwaway Request only to read that tag. A null or blank token
                // adds no Authorization header.
                val excludeUserAuth = build().excludesUserAuth()
                if (!excludeUserAuth) {
                    apiConfiguration.authorizationToken?.takeIf {
                        it.isNotBlank()
                    }?.let { authorizationToken ->
                        header(HEADER_AUTHORIZATION, "$BEARER $authorizationToken")
                    }
                }
            }
        }
    }

    class CacheTokenAuthenticator(
        headers: HeaderCreator,
        private val cacheTokenManager: CacheTokenManager,
    ) : DefaultHeadersInterceptor(headers), Authenticator {

        /**
         * Runs on every request, so each one carries the current token. A blank token strips any
         * context_token already in the URL.
         */
        override fun interceptRequest(requestBuilder: Request.Builder) {
            requestBuilder.setContextToken(cacheTokenManager.getCacheToken())
        }

        /**
         * Only a 401 with error code invalid_context_token triggers a refresh. Anything else
         * returns null, and OkHttp passes the response on. The token is read before locking.
         * Inside the lock, if it is unchanged, this thread fetches a new one; otherwise another
         * thread already refreshed it and that token is reused. Example: two requests fail with
         * token A. The first fetches B, and the second sees B differs from A and retries with B
         * without fetching again.
         */
        override fun authenticate(route: Route?, response: Response): Request? {
            if (response.code == 401) {
                val errorTo = readErrorBodySafely(response)
                if ("invalid_context_token" == errorTo?.code) {
                    val usedCacheToken = cacheTokenManager.getCacheToken()
                    var newCacheToken: String? = null
                    // Synchronized to allow only one thread requesting a new cache token at a time.
                    synchronized(synchroniseLock) {
                        val currentCacheToken = cacheTokenManager.getCacheToken()
                        newCacheToken = if (currentCacheToken == usedCacheToken) {
                            try {
                                // A refresh exception is logged and null returned, so no retry
                                // happens. Returning inside synchronized releases the lock.
                                cacheTokenManager.requestCacheToken()
                            } catch (ignore: Exception) {
                                Timber.e(ignore, "Context token refresh failed")
                                return null
                            }
                        } else {
                            currentCacheToken
                        }
                    }
                    return response.request.newBuilder()
                        .setContextToken(newCacheToken, response.request.url)
                        .build()
                }
            }
            return null
        }

        companion object {
            /**
             * Kept in the companion, so the lock is shared by every CacheTokenAuthenticator, not
             * held per client.
             */
            private val synchroniseLock = Any()

            /**
             * Existing context_token values are always removed first, so the URL never carries
             * two. authenticate passes the failed request's URL; otherwise the builder's current
             * URL is used.
             */
            private fun Request.Builder.setContextToken(
                token: String?,
                requestUrl: HttpUrl = build().url,
            ): Request.Builder {
                return apply {
                    url(
                        requestUrl.newBuilder().apply {
                            if (!token.isNullOrBlank()) {
                                removeAllQueryParameters(PARAM_CONTEXT_TOKEN)
                                addQueryParameter(
                                    PARAM_CONTEXT_TOKEN,
                                    token,
                                )
                            } else {
                                removeAllQueryParameters(PARAM_CONTEXT_TOKEN)
                            }
                        }.build(),
                    )
                }
            }
        }
    }

    abstract class DefaultHeadersInterceptor(private val headers: HeaderCreator) : Interceptor {
        /**
         * Defaults are set first, then HeaderCreator entries, then interceptRequest. Because
         * header() replaces values, each later step wins. Accept-Language is the bare language
         * code of the default Locale, such as "sv".
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val requestBuilder = chain.request().newBuilder().apply {
                val language = Locale.getDefault().language
                header(HEADER_ACCEPT_LANGUAGE, language)
                header(HEADER_ACCEPT, ACCEPT_JSON)
                header(HEADER_CONTENT_TYPE, CONTENT_TYPE_JSON)
                headers.headers().forEach { (header, value) -> header(header, value) }
                interceptRequest(this)
            }

            return chain.proceed(requestBuilder.build())
        }

        abstract fun interceptRequest(requestBuilder: Request.Builder)
    }

    /**
     * Sorts query parameters by name, e.g. "?b=2&a=1" becomes "?a=1&b=2". Appending each name in
     * sorted order after removing it yields the sorted URL. A rebuilt URL keeps only the first
     * value of each name, so "?b=1&a=2&a=3" becomes "?a=2&b=1".
     */
    class SortQueryInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            val originalUrl = request.url
            // Do we have any query parameters?
            if (originalUrl.queryParameterNames.isNotEmpty()) {
                var queryParameterNames = originalUrl.queryParameterNames.toMutableList()
                queryParameterNames.sort()
                // queryParameterNames holds distinct names, so an already sorted URL is left
                // untouched, duplicates included.
                if (queryParameterNames != originalUrl.queryParameterNames.toList()) {
                    val newUrlBuilder = originalUrl.newBuilder()
                    queryParameterNames.forEach { name ->
                        // First value of the parameter, or null if it has none
                        val value = originalUrl.queryParameter(name)
                        newUrlBuilder.removeAllQueryParameters(name)
                        newUrlBuilder.addQueryParameter(name, value)
                    }
                    request = request.newBuilder().url(newUrlBuilder.build()).build()
                }
            }
            return chain.proceed(request)
        }
    }
}
