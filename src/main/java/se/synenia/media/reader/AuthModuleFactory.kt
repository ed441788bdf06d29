/*
 * getCustomAuthority returns null for every Auth it is given, so each caller must handle a null
 * authority.
 */
package se.synenia.media.reader

import se.synenia.media.reader.net.authorization.BaseAuthority
import se.synenia.prenly.domain.model.Auth

/**
 * Always returns null, so an auth module that needs its own authority falls back to no login,
 * like CustomPushProviderFactory for push providers.
 */
object AuthModuleFactory {

    /**
     * Returns the authority for a custom auth module, or null when there is none.
     */
    @JvmStatic
    fun getCustomAuthority(auth: Auth): BaseAuthority? {
        return null
    }
}
