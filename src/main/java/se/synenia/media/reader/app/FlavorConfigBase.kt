/*
 * Supplies default values for an app variant's configuration and leaves only the client id and
 * secret for each subclass to provide. Most values are fixed constants. Text-to-speech activity is
 * the one mutable setting: it is kept in a private nullable field and reads through to the
 * enabled-by-default flag until something assigns it.
 */
package se.synenia.media.reader.app

import se.synenia.prenly.reader.variantconfiguration.AnalyticsReporterConfiguration
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig
import se.synenia.prenly.reader.variantconfiguration.MatomoReporterConfiguration
import se.synenia.prenly.reader.variantconfiguration.SourcepointActionHandler

abstract class FlavorConfigBase: AppVariantConfig {
    override val contentUrlOverride: String? = null
    override val privacyPolicyUrlToOverride: String? = null
    override val shouldClearIssues: Boolean = false
    override val showVoiceSelectPage: Boolean = false
    override val isTtsEnabledByDefault = true
    override val defaultTtsVoice = "default"
    private var textToSpeechActive: Boolean? = null
    /**
     * Before any assignment this returns isTtsEnabledByDefault, which is true. After it is set to
     * false it returns false even though the default is true, and the stored choice lasts only as
     * long as this object.
     */
    override var isTextToSpeechActive: Boolean
        get() = textToSpeechActive ?: isTtsEnabledByDefault
        set(value) { textToSpeechActive = value }
    override val schibstedAccountSDKRedirectURI = ""
    override val useCmp: Boolean
        get() = true

    /**
     * These are abstract, so each concrete flavor must supply its own credentials.
     */
    abstract override val clientId: String
    abstract override val clientSecret: String

    val sourcepointActionHandler = SourcepointActionHandler.NONE

    override val authRedirectScheme = "com.example.reader"
    override val authRedirectHost = "auth"
    override val authRedirectBasePath = "/oauth2-authorization-code"
    override val authRedirectLoginPathSuffix = "login-with-code"
    override val authRedirectLogoutPathSuffix = "logout"
    override val authRedirectLogoutErrorPathSuffix = "logout-error"
    override val versionCode = 2022021591L
    override val versionName = "12.1.0"
    override val appName = "sample_news_reader"
    override val appVariant = "standardAuthPrenlyPushProviderPrenlyCmpSystemvoiceMatomoReporting"
    override val analyticsReporterConfigurations: List<AnalyticsReporterConfiguration> = listOf(MatomoReporterConfiguration())
}
