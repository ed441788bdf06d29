/*
 * Supplies the flavor values the base config asks for. The content server address comes from a
 * system property that fromSettings reads once, and the privacy policy page is derived from that
 * address.
 */
package se.synenia.media.reader.flavor

import se.synenia.media.reader.app.FlavorConfigBase

/**
 * The flavor of the app module that consumes the reader lib: its client credentials, the
 * content server it talks to, its onboarding instructions and privacy policy page.
 */
class ReaderFlavorConfig(override val contentUrlOverride: String?) : FlavorConfigBase() {
    override val clientId = "reader-app"
    override val clientSecret = "reader-secret"
    override val showInstructions = true

    /** The publisher's privacy policy, a page of the content server. */
    override val privacyPolicyUrlToOverride = contentUrlOverride?.let { "$it/web/privacy-policy.html" }

    companion object {
        /** The setting that points the app at its content server. */
        const val CONTENT_URL_PROPERTY = "reader.content.url"

        /** The stand-in content server on this machine (stubs/contentserver, its default port). */
        const val DEFAULT_CONTENT_URL = "http://127.0.0.1:8089"

        /**
         * Falls back to DEFAULT_CONTENT_URL when the property is unset, so on this path
         * contentUrlOverride is never null, even though the constructor accepts null.
         */
        fun fromSettings() = ReaderFlavorConfig(System.getProperty(CONTENT_URL_PROPERTY, DEFAULT_CONTENT_URL))
    }
}
