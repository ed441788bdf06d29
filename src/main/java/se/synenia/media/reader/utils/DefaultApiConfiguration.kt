package se.synenia.media.reader.utils

import org.koin.core.annotation.Single

import se.synenia.media.reader.base.generic.extension.ensureEndsWith
import se.synenia.media.reader.base.generic.extension.nullIfEmpty
import se.synenia.media.reader.device.DeviceUuidFactory

import unnamed.AuthStore
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig

@Single(binds = [AuthStore::class])
class DefaultApiConfiguration(private val deviceUuidFactory: DeviceUuidFactory, private val appVariantConfig: AppVariantConfig) : AuthStore {
    override val authorizationToken: String
        get() = Preferences.getPrenlyToken()

    /**
     * Ensuring the trailing slash avoids joining "host" and "api/v2/" into "hostapi/v2/".
     */
    override val baseJsonRpcUrl: String
        get() = (baseRestUrl.ensureEndsWith('/')
                + API_PATH_V2)

    /**
     * An empty custom content URL is treated like an absent one and falls back to the default
     * host.
     */
    override val baseRestUrl: String
        get() = appVariantConfig.getCustomContentUrl().nullIfEmpty() ?: "https://content.reader.example"

    override val clientId: String
        get() = appVariantConfig.getClientId()

    override val clientSecret: String
        get() = appVariantConfig.getClientSecret()

    /**
     * The client id is appended so the same device reports a distinct identifier per client, e.g.
     * "<uuid>_<clientId>".
     */
    override val deviceUuidString: String
        get() = (deviceUuidFactory.deviceUuid.toString()
                + "_"
                + clientId)

    override val versionName: String
        get() = appVariantConfig.getVersionName()

    private companion object {
        @Deprecated("")
        const val API_PATH_V2 = "api/v2/"
    }
}
