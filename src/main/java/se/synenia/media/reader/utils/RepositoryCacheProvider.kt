package se.synenia.media.reader.utils

import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.net.cache.CacheManager
import se.synenia.repository.CacheProvider

/**
 * Exposes the app's CacheManager through the repository's CacheProvider interface. Every call
 * passes straight through to a manager that is built with the application context when the object
 * is first used.
 */
object RepositoryCacheProvider: CacheProvider {
    private val cacheManager = CacheManager(SyneniaReaderApplication.context)

    override fun saveCustomContent(stringResponse: String?) {
        cacheManager.saveCustomContent(stringResponse)
    }

    override val customStrings: String?
        get() = cacheManager.customStrings
    override val customStringsSavedAt: Long
        get() = cacheManager.customStringsSavedAt
}
