/*
 * Extends Auth with the settings needed to start an authorization-code login: the endpoint, client
 * id, optional scope and optional logout URL. The three flags go straight to the Auth constructor.
 */
package se.synenia.prenly.domain.model

/**
 * Login in the browser with the OAuth2 authorization-code flow. The endpoint and logout URL are
 * templates holding {{OAUTH_...}} placeholders.
 */
class OAuth2AuthorizationCode(
    enabled: Boolean,
    showLogin: Boolean,
    required: Boolean,
    val config: Config?
) : Auth(enabled, showLogin, required) {

    /**
     * config is nullable, so callers must handle a module that has no OAuth settings.
     */
    data class Config(
        val externalLogoutUrl: String?,
        val oauth2: Oauth2
    )

    data class Oauth2(
        val authorizationEndpoint: String,
        val clientId: String,
        val scope: String?
    )
}
