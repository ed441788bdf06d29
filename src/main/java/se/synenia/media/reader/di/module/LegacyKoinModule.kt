/*
 * Registers the app-wide singletons behind the older managers. Many of them are already shared
 * objects, or instances reached through getInstance, getDefault or factory properties, and in
 * those cases the provider hands back that object instead of constructing one. Definitions marked
 * createdAtStart are built when the container starts, and their init or setup step runs before any
 * screen asks for them. The ads manager, update manager, archive filter manager, podcast manager
 * and title storage are built fresh from their arguments. The ConfigurationRepository
 * collaborators are taken from properties of ConfigurationRepositoryFactory.
 */
package se.synenia.media.reader.di.module

import android.app.Application
import android.content.Context
import org.koin.core.annotation.ComponentScan
import org.koin.core.annotation.Module
import org.koin.core.annotation.Singleton
import se.synenia.media.reader.ads.AdsManager
import se.synenia.media.reader.ads.api.AdsRouterApi
import se.synenia.media.reader.ads.hasadsloader.AppConfigHasAdsLoader
import se.synenia.media.reader.app.update.AppUpdateManager
import se.synenia.media.reader.app.update.SyneniaUpdateManager
import se.synenia.media.reader.app.update.storage.SyneniaUpdateManagerStorage
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManager
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManagerImpl
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.podcastmanager.PodcastManager
import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager
import se.synenia.media.reader.replica.renderer.cache.RenderCache
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.reporting.Crashlytics
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.titlemanager.api.TitleApi
import se.synenia.media.reader.titlemanager.storage.TitleStorage
import se.synenia.media.reader.titlemanager.storage.TitleStoragePreferences
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory
import se.synenia.media.reader.utils.ReaderAnalyticsProvider
import se.synenia.media.reader.utils.RepositoryContextTokenStorageProvider
import se.synenia.media.reader.utils.RepositoryEventBusProvider
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.media.reader.utils.RepositoryStorageUtilsProvider
import se.synenia.prenly.domain.model.Repository
import se.synenia.tts.AudioPlayer
import se.synenia.tts.TtsService
import se.synenia.repository.configuration.ConfigurationRepository
import se.synenia.repository.configuration.ConfigurationRepository.MediaHostHandler
import se.synenia.repository.configuration.ConfigurationRepository.CmpUpdater
import se.synenia.repository.EventBusProvider
import se.synenia.repository.AnalyticsProvider
import se.synenia.media.tts.ttsmanager.MessengerClientAdapter
import se.synenia.repository.configuration.ConfigurationRepository.MissingAppConfigHandler
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import se.synenia.repository.configuration.ConfigurationRepository.TitleCacheUpdateTrigger
import se.synenia.media.tts.ttsmanager.TtsManager
import se.synenia.media.tts.ttsmanager.TtsStartListener
import se.synenia.media.tts.ttsmanager.TtsVoiceListener
import se.synenia.repository.StorageUtilsProvider

@ComponentScan("se.synenia.media.reader")
@Module
class LegacyKoinModule {

    /**
     * Init runs with the variant's reporter configurations before the object is returned, so every
     * consumer receives Analytics already configured.
     */
    @Singleton(createdAtStart = true)
    internal fun analytics(application: Application, cfg: AppVariantConfig): Analytics {
        Analytics.init(application, cfg.analyticsReporterConfigurations)
        return Analytics
    }

    @Singleton(createdAtStart = true)
    fun crashlytics(): Crashlytics {
        Crashlytics.init()
        return Crashlytics
    }

    /**
     * The voice and preferences are set on every call, but a service is created and started only
     * while the shared manager has none, so a service attached earlier is kept as it is.
     */
    @Singleton(createdAtStart = true)
    internal fun ttsManager(context: Application, cfg: AppVariantConfig): TtsManager {
        val manager = TtsManager.getInstance()
        manager.voice = cfg.defaultTtsVoice
        manager.preferences = context.getSharedPreferences("text_to_speech", Context.MODE_PRIVATE)

        if (manager.service == null) {
            val service = TtsService(
                    context,
                    AudioPlayer(context),
                    MessengerClientAdapter(manager, context, false),
                    false
            )
            // The voice listener is added and start is called before the manager receives the
            // service, so the manager is never handed a service that has not been started.
            service.addVoiceConfigurationListener(TtsVoiceListener(manager))
            service.start(TtsStartListener())
            manager.service = service
        }

        return manager
    }

    /**
     * Init receives the application before the shared cache instance is returned, and this happens
     * at container start.
     */
    @Singleton(createdAtStart = true)
    fun renderCache(context: Application): RenderCache {
        val cache = RenderCache.instance
        cache.init(context)
        return cache
    }

    /**
     * The has-ads loader reads from the injected ConfigurationRepository, while the router API is
     * created without arguments.
     */
    @Singleton
    internal fun adsManager(configurationRepository: ConfigurationRepository): AdsManager {
        return AdsManager(AdsRouterApi(), AppConfigHasAdsLoader(configurationRepository))
    }

    /**
     * This binds the app's own update manager type, which is separate from the Play Core
     * AppUpdateManager provided by AppKoinModule, so both can be injected without clashing.
     */
    @Singleton
    fun appUpdateManager(configurationRepository: ConfigurationRepository): AppUpdateManager {
        return SyneniaUpdateManager(SyneniaUpdateManagerStorage(), configurationRepository)
    }

    @Singleton
    fun archiveFilterManager(): ArchiveFilterManager = ArchiveFilterManagerImpl()

    @Singleton
    fun authorityFactory(): AuthorityFactory = AuthorityFactory

    @Singleton
    fun cmpUpdater(): CmpUpdater = ConfigurationRepositoryFactory.cmpUpdater

    /**
     * Built at start so the consent holder is initialised with the application before anything
     * resolves it.
     */
    @Singleton(createdAtStart = true)
    fun consentManagementModuleHolder(application: Application): ConsentManagementModuleHolder {
        ConsentManagementModuleHolder.init(application)
        return ConsentManagementModuleHolder
    }

    @Singleton
    fun eventBus(): EventBus = EventBus.getDefault()

    @Singleton
    fun mediaHostHandler(): MediaHostHandler = ConfigurationRepositoryFactory.mediaHostHandler

    @Singleton
    fun missingAppConfigHandler(): MissingAppConfigHandler = ConfigurationRepositoryFactory.missingAppConfigHandler

    @Singleton
    internal fun podcastManager(repository: Repository): PodcastManager {
        return PodcastManager(repository)
    }

    /**
     * Exposed under IssueManager as well as its own type, and setup is called on the shared
     * instance when Koin creates this singleton at startup.
     */
    @Singleton(binds = [IssueManager::class], createdAtStart = true)
    fun prenlyIssueManager(): PrenlyIssueManager {
        return PrenlyIssueManager.getInstance().apply {
            setup()
        }
    }

    @Singleton
    fun readerAnalyticsProvider(): AnalyticsProvider = ReaderAnalyticsProvider

    /**
     * The repository comes from a single obtainRepo call because the definition is a singleton,
     * and podcastManager and customPushMessageProvider receive this same instance.
     */
    @Singleton
    fun repository(): Repository = RepositoryFactory.obtainRepo()

    @Singleton
    fun repositoryContextTokenStorageProvider(): ContextTokenStorageProvider = RepositoryContextTokenStorageProvider

    @Singleton
    fun repositoryEventBusProvider(): EventBusProvider = RepositoryEventBusProvider

    @Singleton
    fun storageUtilsProvider(): StorageUtilsProvider = RepositoryStorageUtilsProvider

    @Singleton
    fun titleCacheUpdateTrigger(): TitleCacheUpdateTrigger = ConfigurationRepositoryFactory.titleCacheUpdateTrigger

    @Singleton
    fun titleStorage(context: Application): TitleStorage {
        return TitleStoragePreferences(context)
    }

    /**
     * Because this is created at start, its storage, API and notification settings dependencies
     * must all be resolvable as soon as the container starts, and they are passed to getInstance.
     */
    @Singleton(createdAtStart = true)
    fun titleManager(
        storage: TitleStorage,
        api: TitleApi,
        notificationSettingsManager: AppNotificationSettingsManager
    ): TitleManager {
        return TitleManagerImpl.getInstance(storage, api, notificationSettingsManager)
    }

    /**
     * One object answers lookups for both UserManager and the domain UserDataProvider, so both
     * resolve to the same instance.
     */
    @Singleton(binds = [UserManager::class, se.synenia.prenly.domain.account.service.UserDataProvider::class])
    fun userManager(): UserManager = UserManager
}
