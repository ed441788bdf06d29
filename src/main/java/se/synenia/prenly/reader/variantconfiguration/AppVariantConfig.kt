/*
 * Most members of a variant's settings are abstract. The URL, dark-mode and instruction members
 * have defaults that a variant may override. clientEncodedCredentials joins clientId and
 * clientSecret with "|" and Base64-encodes the result with no line breaks. For example, clientId
 * "a" and clientSecret "b" give "a|b", which encodes to "YXxi".
 */
package se.synenia.prenly.reader.variantconfiguration

import android.util.Base64

/**
 * The settings of one app variant (flavor). The app module supplies an implementation, usually a
 * subclass of FlavorConfigBase, and puts it into AppVariantConfigHolder before the application
 * starts.
 */
interface AppVariantConfig {
    /**
     * clientId and clientSecret also feed clientEncodedCredentials, so changing either one changes
     * that encoded value.
     */
    val clientId: String
    val clientSecret: String
    val versionCode: Long
    val versionName: String
    val appName: String
    val appVariant: String

    val authRedirectScheme: String
    val authRedirectHost: String
    val authRedirectBasePath: String
    val authRedirectLoginPathSuffix: String
    val authRedirectLogoutPathSuffix: String
    val authRedirectLogoutErrorPathSuffix: String

    val defaultTtsVoice: String
    val isTtsEnabledByDefault: Boolean
    val showVoiceSelectPage: Boolean
    val shouldClearIssues: Boolean
    val useCmp: Boolean
    val schibstedAccountSDKRedirectURI: String
    val analyticsReporterConfigurations: List<AnalyticsReporterConfiguration>

    /**
     * Content server base URL set by the variant; null keeps the default server.
     */
    val contentUrlOverride: String?
    val privacyPolicyUrlToOverride: String?

    /**
     * Whether text-to-speech is switched on; starts as [isTtsEnabledByDefault].
     */
    var isTextToSpeechActive: Boolean

    /**
     * These two getters return the override values as they are, unless a variant overrides the
     * getters themselves.
     */
    val customContentUrl: String?
        get() = contentUrlOverride

    val privacyPolicyUrl: String?
        get() = privacyPolicyUrlToOverride

    /**
     * Dark mode defaults to supported and instructions default to hidden; a variant changes either
     * one by overriding its getter.
     */
    val supportsDarkMode: Boolean
        get() = true

    val showInstructions: Boolean
        get() = false

    /**
     * Base64 of "clientId|clientSecret" (as ClientHeaderCreator sends it), sent to the content server
     * with media and bundle downloads to authorize the client.
     */
    val clientEncodedCredentials: String
        get() = Base64.encodeToString("$clientId|$clientSecret".toByteArray(), Base64.NO_WRAP)
}
