package se.synenia.media.reader.account.service

import org.koin.core.annotation.Single

import se.synenia.media.reader.usermanager.UserManager

import se.synenia.repository.UserManagerProvider

/**
 * Registered as one shared instance and injected only under the UserManagerProvider type.
 */
@Single(binds = [UserManagerProvider::class])
class PrenlyUserManagerProvider : UserManagerProvider {
    override fun logoutLocally() {
        UserManager.logoutLocally(true)
    }
}
