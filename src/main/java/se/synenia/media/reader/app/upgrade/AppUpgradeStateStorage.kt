package se.synenia.media.reader.app.upgrade

import kotlinx.coroutines.flow.StateFlow

/**
 * Stores state for [SyneniaUpgradeManager].
 */
interface AppUpgradeStateStorage {

    /**
     * State changes, if any.
     */
    val stateFlow: StateFlow<AppUpgradeState>

    /**
     * Called to update storage.
     */
    fun update(update: (AppUpgradeState) -> AppUpgradeState)
}
