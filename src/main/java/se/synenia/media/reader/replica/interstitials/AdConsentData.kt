package se.synenia.media.reader.replica.interstitials

import se.synenia.media.reader.web.model.UserConsent

/**
 * The app's base URL, which interstitial ads are loaded under, and the user's consent handed to
 * them; either is null when it could not be read.
 */
internal data class AdConsentData(
    val ad: HostAndUrl?,
    val userConsent: UserConsent?,
)
