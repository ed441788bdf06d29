/*
 * A SPiD login option, made of the shared Auth flags and an optional Config.
 */
package se.synenia.prenly.domain.model

/**
 * Login through the SPiD identity provider, handled by a custom authority.
 */
class Spid(
    enabled: Boolean,
    showLogin: Boolean,
    required: Boolean,
    val config: Config?
) : Auth(enabled, showLogin, required) {

    /**
     * Holds the API environment name and the OAuth2 client ids, either of which may be absent.
     */
    data class Config(
        val apiEnvironment: String?,
        val oauth2: Oauth2
    )

    data class Oauth2(
        val publicClientId: String?,
        val serverClientId: String?
    )
}
