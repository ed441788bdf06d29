/*
 * Gives ApiConfiguration consumers their API settings, taken from the app variant config, the
 * stored token and the device UUID. Koin registers one instance bound to ApiConfiguration. Every
 * property is a getter, so each access reads its sources again.
 */
package se.synenia.media.reader.utils

import org.koin.core.annotation.Single

import se.synenia.media.reader.base.generic.extension.ensureEndsWith
import se.synenia.media.reader.base.generic.extension.nullIfEmpty
import se.synenia.media.reader.device.DeviceUuidFactory

import se.synenia.repository.ApiConfiguration
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig

@Single(binds = [ApiConfiguration::class])
class DefaultApiConfiguration(private val deviceUuidFactory: DeviceUuidFactory, private val appVariantConfig: AppVariantConfig) : ApiConfiguration {
    /**
     * The token is read from Preferences on each access, so a token stored later is used on the
     * next call.
     */
    override val authorizationToken: String
        get() = Preferences.getPrenlyToken()

    /**
     * This is built from baseRestUrl, so it throws in the same cases. A content URL without a
     * trailing slash gets one before "api/v2/" is added.
     */
    override val baseJsonRpcUrl: String
        get() = (baseRestUrl.ensureEndsWith('/')
                + API_PATH_V2)

    /**
     * The content server is the one the variant configuration names; an empty URL counts as none.
     */
    override val baseRestUrl: String
        get() = checkNotNull(appVariantConfig.customContentUrl.nullIfEmpty()) { "The variant configuration names no content URL" }

    override val clientId: String
        get() = appVariantConfig.clientId

    override val clientSecret: String
        get() = appVariantConfig.clientSecret

    /**
     * The device UUID and clientId are joined by an underscore, so one device yields a different
     * string for each client id.
     */
    override val deviceUuidString: String
        get() = (deviceUuidFactory.deviceUuid.toString()
                + "_"
                + clientId)

    override val versionName: String
        get() = appVariantConfig.versionName

    private companion object {
        @Deprecated("")
        const val API_PATH_V2 = "api/v2/"
    }
}
