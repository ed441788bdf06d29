package se.synenia.media.reader.utils

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import se.synenia.media.reader.database.RepositoryIssueCacheProvider
import se.synenia.prenly.domain.model.Repository
import unnamed.LoginStore
import unnamed.NetworkMonitor
import unnamed.PrenlyRepositoryImpl

object RepositoryFactory: KoinComponent {
    /**
     * Builds the repository from the storage, cache, analytics and event bus provider objects plus
     * the Koin-resolved network monitor and login store; the argument order must match what
     * PrenlyRepositoryImpl.instance expects.
     */
    fun obtainRepo(): Repository {
        val issueInfoCacheProvider = RepositoryIssueCacheProvider
        val storageUtilsProvider = RepositoryStorageUtilsProvider
        val analyticsProvider = ReaderAnalyticsProvider

        // Resolved from Koin at each call, so both bindings must be registered before the first
        // call or get() throws.
        val networkMonitor: NetworkMonitor = get()
        val loginStore: LoginStore = get()
        val eventBusProvider = RepositoryEventBusProvider
        val cacheProvider = RepositoryCacheProvider
        val titleStorageUtilsProvider = RepositoryTitleStorageUtilsProvider
        return PrenlyRepositoryImpl.instance(
            issueInfoCacheProvider,
            storageUtilsProvider,
            analyticsProvider,
            loginStore,
            networkMonitor,
            eventBusProvider,
            cacheProvider,
            titleStorageUtilsProvider
        )
    }
}
