/*
 * Adapts the callback interfaces that ConfigurationRepository declares to app-wide singletons, and
 * exposes the repository itself from Koin. Each property getter builds a new anonymous object on
 * every access, and each callback forwards straight to one static entry point.
 */
package se.synenia.media.reader.utils

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.net.SyneniaContentApi
import se.synenia.prenly.domain.consentmanagement.Cmp
import se.synenia.repository.configuration.ConfigurationRepository
import se.synenia.repository.configuration.ConfigurationRepository.CmpUpdater
import se.synenia.repository.configuration.ConfigurationRepository.MediaHostHandler
import se.synenia.repository.configuration.ConfigurationRepository.MissingAppConfigHandler
import se.synenia.repository.configuration.ConfigurationRepository.TitleCacheUpdateTrigger

object ConfigurationRepositoryFactory : KoinComponent {

    /**
     * Looked up from Koin on every access, so it always reflects the current binding and fails if
     * no ConfigurationRepository is registered.
     */
    val repo: ConfigurationRepository
        get() = get()

    /**
     * Because this is a getter, two reads return distinct adapter objects, so identity comparisons
     * between them fail.
     */
    val mediaHostHandler: MediaHostHandler
        get() = object : MediaHostHandler {
            // The host string is passed on unchanged to SyneniaContentApi.
            override fun setMediaHost(mediaHost: String) = SyneniaContentApi.setMediaHost(mediaHost)
        }

    val titleCacheUpdateTrigger: TitleCacheUpdateTrigger
        get() = object : TitleCacheUpdateTrigger {
            // Nothing to do once the forced update has finished
            override fun forceTitleCacheUpdate() = TitleCache.update(true) { _, _ -> }
        }

    val missingAppConfigHandler: MissingAppConfigHandler
        get() = object : MissingAppConfigHandler {
            override fun handleMissingAppConfig() {
                // Delegates entirely to the application object, so the behaviour for a missing app
                // config is defined there.
                SyneniaReaderApplication.handleMissingAppConfig()
            }
        }

    val cmpUpdater: CmpUpdater
        get() = object : CmpUpdater {
            override fun newCmpConfig(cmp: Cmp) {
                // Hands the new Cmp to the module holder.
                ConsentManagementModuleHolder.updateCmpModule(cmp)
            }
        }
}
