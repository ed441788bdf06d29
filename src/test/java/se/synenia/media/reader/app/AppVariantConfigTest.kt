/*
 * Checks that AppVariantConfigHolder serves the values a flavor declares. With no overrides, the
 * content and privacy URLs are null and text-to-speech starts on; with overrides, the values come
 * through under the names callers read. Each test calls init before reading.
 */
package se.synenia.media.reader.app

import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.synenia.media.reader.AppVariantConfigHolder

@RunWith(RobolectricTestRunner::class)
class AppVariantConfigTest {

    /**
     * Only the credentials are declared; everything else keeps the defaults of FlavorConfigBase.
     */
    object TestFlavor : FlavorConfigBase() {
        override val clientId = "client"
        override val clientSecret = "secret"
    }

    object OverridingFlavor : FlavorConfigBase() {
        override val clientId = "client"
        override val clientSecret = "secret"
        override val contentUrlOverride = "http://127.0.0.1:8089"
        override val privacyPolicyUrlToOverride = "http://127.0.0.1:8089/privacy"
        override val isTtsEnabledByDefault = false
    }

    @Test
    fun holderServesTheFlavorWithItsDerivedValues() {
        AppVariantConfigHolder.init(TestFlavor)
        assertTrue(AppVariantConfigHolder.configSet)
        val config = AppVariantConfigHolder.getAppVariantConfig()

        assertNull(config.customContentUrl)
        assertNull(config.privacyPolicyUrl)
        // The credentials are joined with | and Base64-encoded without line wraps, so decoding
        // gives client|secret.
        assertEquals(
            "client|secret",
            String(Base64.decode(config.clientEncodedCredentials, Base64.NO_WRAP)),
        )
        // Text-to-speech starts as the flavor's default and keeps what is set
        assertTrue(config.isTextToSpeechActive)
        config.isTextToSpeechActive = false
        // Read through the holder again, which shows the change stays on the served config.
        assertFalse(AppVariantConfigHolder.getAppVariantConfig().isTextToSpeechActive)
    }

    @Test
    fun overridesReachTheNamesCallersRead() {
        AppVariantConfigHolder.init(OverridingFlavor)
        val config = AppVariantConfigHolder.getAppVariantConfig()

        assertEquals("http://127.0.0.1:8089", config.customContentUrl)
        assertEquals("http://127.0.0.1:8089/privacy", config.privacyPolicyUrl)
        // Here the flavor's default of false carries through.
        assertFalse(config.isTextToSpeechActive)
    }
}
