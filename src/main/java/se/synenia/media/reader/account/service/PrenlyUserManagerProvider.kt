package se.synenia.media.reader.account.service

import org.koin.core.annotation.Single

import se.synenia.media.reader.usermanager.UserManager

import unnamed.NetworkMonitor

/**
 * Registered as one shared instance and injected only under the NetworkMonitor type.
 */
@Single(binds = [NetworkMonitor::class])
class PrenlyUserManagerProvider : NetworkMonitor {
    override fun logoutLocally() {
        UserManager.logoutLocally(true)
    }
}
