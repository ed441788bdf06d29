package se.synenia.prenly.domain.model

/**
 * Login with username and password inside the app.
 */
class UserPass(
    enabled: Boolean,
    showLogin: Boolean,
    required: Boolean
) : Auth(enabled, showLogin, required)
