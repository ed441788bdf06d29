/*
 * Gives the API client its base URL, client credentials, device id, version and token. Only
 * contextTokenInfo has a default.
 */
package se.synenia.prenlyapi.api

/**
 * What the API client needs to reach the content server and to sign its requests. The values are
 * read on each request, so a token change applies to the next call.
 */
interface PrenlyApiConfiguration {
    val baseRestUrl: String
    val clientId: String
    val clientSecret: String
    val deviceUuidString: String
    val versionName: String
    /**
     * The only nullable value among the required members.
     */
    val authorizationToken: String?

    /**
     * Null, or not enabled, sends every call to [baseRestUrl] without context tokens.
     */
    val contextTokenInfo: ContextTokenInfo?
        get() = null
}
