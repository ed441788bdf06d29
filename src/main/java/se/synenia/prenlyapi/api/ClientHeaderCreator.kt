/*
 * Supplies the client identity headers: clientId and clientSecret joined by "|" and Base64 encoded
 * without line breaks, plus device id and app version. DefaultHeadersInterceptor copies them onto
 * requests.
 */
package se.synenia.prenlyapi.api

import android.util.Base64

class ClientHeaderCreator(
    private val deviceUuid: String,
    clientId: String,
    clientSecret: String,
    private val appVersion: String
) : PrenlyApiServiceFactory.HeaderCreator {
    // "clientId|clientSecret", Base64 encoded without line wrapping
    private val encodedClientCredentials by lazy {
        Base64.encodeToString(
            "${clientId}|$clientSecret".toByteArray(),
            Base64.NO_WRAP,
        )
    }

    /**
     * Returns a new map on each call. The credentials are encoded once, on the first call, and
     * then reused.
     */
    override fun headers(): Map<String, String> {
        return hashMapOf<String, String>().apply {
            put(HEADER_CLIENT_AUTHORIZE, encodedClientCredentials)
            put(HEADER_CLIENT_DEVICE_ID, deviceUuid)
            put(HEADER_APP_VERSION, appVersion)
        }
    }

    companion object {
        const val HEADER_CLIENT_AUTHORIZE = "X-Synenia-Content-Client-Authorize"
        const val HEADER_CLIENT_DEVICE_ID = "X-Synenia-Content-Device-Id"

        const val HEADER_APP_VERSION = "X-Prenly-App-Version"
    }
}
