/*
 * Keeps the current app-upgrade state in one in-memory StateFlow that collectors can only read;
 * every change goes through update, which applies the given function atomically.
 */
package se.synenia.media.reader.app.upgrade

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.koin.core.annotation.Single

@Single
class SyneniaUpgradeStateStorage : AppUpgradeStateStorage {

	private val _stateFlow = MutableStateFlow(AppUpgradeState())
	override val stateFlow: StateFlow<AppUpgradeState> = _stateFlow.asStateFlow()

	override fun update(update: (AppUpgradeState) -> AppUpgradeState) {
		_stateFlow.update(update)
	}
}
