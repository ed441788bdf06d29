/*
 * Compares the running version code from the session store with the one last stored. It refreshes
 * the configuration on any difference except a first install, then records the running code.
 */
package se.synenia.media.reader.app.update

import se.synenia.media.reader.app.update.storage.SyneniaUpdateManagerStorage
import se.synenia.repository.configuration.ConfigurationRepository

/**
 * After an update the app configuration is fetched anew, since the cached one belongs to the old
 * version; the migrated version code is then stored.
 */
class SyneniaUpdateManager(
    private val storage: SyneniaUpdateManagerStorage,
    private val configurationRepository: ConfigurationRepository
) : AppUpdateManager {

    override fun migrateIfNeeded() {
        val currentVersionCode = configurationRepository.sessionStore.versionCode
        val migratedVersionCode = storage.migratedVersionCode
        // Any difference counts, downgrades too: stored 110 and running 120 refreshes, while
        // stored NONE just stores 120.
        if (migratedVersionCode == currentVersionCode) return
        // A first install (nothing stored) has nothing to migrate.
        if (migratedVersionCode != SyneniaUpdateManagerStorage.NONE) {
            configurationRepository.refresh(true)
        }
        storage.migratedVersionCode = currentVersionCode
    }
}
