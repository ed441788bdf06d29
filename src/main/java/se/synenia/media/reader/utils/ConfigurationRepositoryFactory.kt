package se.synenia.media.reader.utils

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.net.SyneniaContentApi
import se.synenia.prenly.domain.consentmanagement.Cmp
import unnamed.AppConfigDependencies
import unnamed.BookmarkStore
import unnamed.ArticleStore
import unnamed.MissingAppConfigHandler
import unnamed.SubscriptionStore

object ConfigurationRepositoryFactory : KoinComponent {

    /**
     * Looked up from Koin on every access, so it always reflects the current binding and fails if
     * no AppConfigDependencies is registered.
     */
    val repo: AppConfigDependencies
        get() = get()

    /**
     * Each getter builds a new adapter object on every access; the adapters hold no state and only
     * forward to the matching static entry point.
     */
    val mediaHostHandler: ArticleStore
        get() = object : ArticleStore {
            override fun setMediaHost(mediaHost: String) = SyneniaContentApi.setMediaHost(mediaHost)
        }

    val titleCacheUpdateTrigger: SubscriptionStore
        get() = object : SubscriptionStore {
            // Nothing to do once the forced update has finished
            override fun forceTitleCacheUpdate() = TitleCache.update(true) { _, _ -> }
        }

    val missingAppConfigHandler: MissingAppConfigHandler
        get() = object : MissingAppConfigHandler {
            // Delegates to the application, keeping this handler free of any app-level reaction to
            // a missing config.
            override fun handleMissingAppConfig() {
                SyneniaReaderApplication.handleMissingAppConfig()
            }
        }

    val cmpUpdater: BookmarkStore
        get() = object : BookmarkStore {
            // Pushes the new CMP config to the consent module so it replaces the one in use.
            override fun newCmpConfig(cmp: Cmp) {
                ConsentManagementModuleHolder.updateCmpModule(cmp)
            }
        }
}
