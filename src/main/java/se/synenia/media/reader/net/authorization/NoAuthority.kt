/*
 * An authority with no login backend: it passes null credentials to its base, and every hook here
 * does nothing.
 */
package se.synenia.media.reader.net.authorization

import android.content.Intent

/** The authority when the app has no login: every login and logout fails as unsupported. */
class NoAuthority : BaseAuthority(null) {
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun loginInternal() {}

    override fun logoutInternal() {}

    override fun handleLoginCodeFromRedirect(code: String, state: String?) {}
}
