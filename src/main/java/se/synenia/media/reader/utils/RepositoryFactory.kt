package se.synenia.media.reader.utils

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import se.synenia.media.reader.database.RepositoryIssueCacheProvider
import se.synenia.prenly.domain.model.Repository
import se.synenia.repository.ApiFactory
import se.synenia.repository.UserManagerProvider
import unnamed.PrenlyRepositoryImpl

object RepositoryFactory: KoinComponent {
    /**
     * Builds the repository from the storage, cache, analytics and event bus provider objects plus
     * the Koin-resolved API factory and user manager provider; the argument order must match what
     * PrenlyRepositoryImpl.instance expects.
     */
    fun obtainRepo(): Repository {
        val issueInfoCacheProvider = RepositoryIssueCacheProvider
        val storageUtilsProvider = RepositoryStorageUtilsProvider
        val analyticsProvider = ReaderAnalyticsProvider

        // Resolved from Koin at each call, so both bindings must be registered before the first
        // call or get() throws.
        val networkMonitor: UserManagerProvider = get()
        val apiFactory: ApiFactory = get()
        val eventBusProvider = RepositoryEventBusProvider
        val cacheProvider = RepositoryCacheProvider
        val titleStorageUtilsProvider = RepositoryTitleStorageUtilsProvider
        return PrenlyRepositoryImpl.instance(
            issueInfoCacheProvider,
            storageUtilsProvider,
            analyticsProvider,
            apiFactory,
            networkMonitor,
            eventBusProvider,
            cacheProvider,
            titleStorageUtilsProvider
        )
    }
}
