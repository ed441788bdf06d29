/*
 * An Auth variant whose enabled flag defaults to false; the other flags pass straight through.
 */
package se.synenia.prenly.domain.model

class NoAuthModule(
    enabled: Boolean = false,
    showLogin: Boolean,
    required: Boolean
) : Auth(enabled, showLogin, required)
