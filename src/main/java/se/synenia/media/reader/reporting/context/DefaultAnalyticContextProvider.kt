/*
 * Hands out analytics contexts from shared storage under one caller id, recording each name it
 * asked for. remove and close give names back to storage under the same id. saveState stores that
 * id, so a provider rebuilt from the bundle reuses it.
 */
package se.synenia.media.reader.reporting.context

import android.os.Bundle
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import org.koin.core.annotation.Scope
import org.koin.core.annotation.Scoped

@Scoped(
    binds = [
        AnalyticContextProvider::class,
        AnalyticContextProviderManager::class
    ]
)
@Scope(name = "PRENLY_ANALYTICS_CONTEXT")
class DefaultAnalyticContextProvider(
    private val storage: AnalyticContextStorage,
    state: Bundle?
) : AnalyticContextProviderManager {

    /**
     * Restored from the bundle when present; otherwise the class name plus this instance's hash
     * code.
     */
    private val id: String = state
        ?.getString(STATE_ID)
        ?: "${DefaultAnalyticContextProvider::class.simpleName}@${hashCode()}"

    /**
     * A set backed by ConcurrentHashMap, so adds and removes need no lock.
     */
    private val contextNames: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    override fun get(contextName: String): AnalyticContext {
        contextNames += contextName

        return storage.get(id, contextName)
    }

    override fun remove(contextName: String) {
        // Storage is only told about names this provider still tracks, so a repeated or unknown
        // remove does nothing.
        val isRemoved = contextNames.remove(contextName)

        if (isRemoved) {
            storage.remove(id, contextName)
        }
    }

    override fun close() {
        // Each tracked name is released before the set is cleared; a second close finds nothing to
        // release.
        contextNames.forEach { storage.remove(id, it) }
        this.contextNames.clear()
    }

    override fun saveState() = Bundle().apply {
        putString(STATE_ID, id)
    }

    companion object {

        private const val STATE_ID = "id"
    }
}
