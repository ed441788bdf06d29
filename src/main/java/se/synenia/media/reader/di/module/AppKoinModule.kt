package se.synenia.media.reader.di.module

import android.app.Application
import androidx.work.WorkerParameters
import org.koin.android.annotation.KoinViewModel
import org.koin.android.annotation.KoinWorker
import org.koin.core.annotation.ComponentScan
import org.koin.core.annotation.Factory
import org.koin.core.annotation.Module
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single
import se.synenia.media.reader.AppVariantConfigHolder
import se.synenia.media.reader.consentmanagement.di.module.MainCmpKoinModule
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.net.DownloadFromPushWorker
import se.synenia.media.reader.pushmessages.CustomPushProviderFactory
import se.synenia.media.reader.pushmessages.PushMessagesProvider
import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager
import se.synenia.media.reader.repository.PublicationRepository
import se.synenia.media.reader.screens.archive.ArchiveViewModel
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.RepositoryCacheProvider
import se.synenia.media.reader.utils.RepositoryIssueInfoCacheProvider
import se.synenia.prenly.domain.di.module.DomainKoinModule
import se.synenia.prenly.domain.model.Repository
import se.synenia.repository.configuration.ConfigurationRepository
import unnamed.AppUpdateManagerClient
import unnamed.AppUpdateManagerHolder
import unnamed.AppUpdateManagerProvider
import unnamed.AppUpdateManagerSettings
import unnamed.ApplicationScope
import unnamed.CoroutineScopeFactory
import se.synenia.repository.CacheProvider
import se.synenia.prenly.repository.di.RepositoryKoinModule
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig
import unnamed.Transactions
import unnamed.UiModuleReceiver

/**
 * This scan covers a different package from the included LegacyKoinModule, which scans its own
 * package.
 */
@ComponentScan("se.synenia.prenly.reader")
@Module(
    includes = [
        LegacyKoinModule::class,
        MainCmpKoinModule::class,
        DomainKoinModule::class,
        RepositoryKoinModule::class,
        UiModuleReceiver::class
    ]
)
class AppKoinModule {

    @Single
    fun appVariantConfig(): AppVariantConfig = AppVariantConfigHolder.getAppVariantConfig()

    @Single
    fun cacheProvider(): CacheProvider = RepositoryCacheProvider

    @Single
    fun issueInfoCacheProvider(): PublicationRepository.IssueInfoCacheRepository = RepositoryIssueInfoCacheProvider

    @Single
    fun appUpdateManager(context: Application): AppUpdateManagerClient {
        // The shared holder is created once, guarded by the provider class lock
        val holder = synchronized(AppUpdateManagerProvider::class.java) {
            if (AppUpdateManagerProvider.instance == null) {
                // The application context is preferred so the holder never keeps a shorter-lived
                // context alive; the plain context is used only when that is null.
                AppUpdateManagerProvider.instance = AppUpdateManagerHolder(
                    AppUpdateManagerSettings(context.applicationContext ?: context, 16, false)
                )
            }
            AppUpdateManagerProvider.instance
        }
        // The manager is taken from the shared holder, so every resolution of this singleton wraps
        // the same underlying instance.
        return holder.managerProvider.get() as AppUpdateManagerClient
    }

    @Single
    @Named("APP_COROUTINE_SCOPE")
    fun applicationCoroutineScope(): ApplicationScope = CoroutineScopeFactory.create(Transactions.createContext())

    /**
     * A factory, so the provider lookup runs again on every injection and may return null.
     */
    @Factory(binds = [PushMessagesProvider::class])
    @Named("CUSTOM_PUSH_MESSAGES_PROVIDER")
    fun customPushMessageProvider(
        repository: Repository
    ): PushMessagesProvider? {
        // Null means no custom push provider applies to this repository, and callers must handle
        // that.
        return CustomPushProviderFactory.getCustomPushMessagesProvider(repository)
    }

    @KoinViewModel
    fun archiveViewModel(
        application: Application,
        issueManager: IssueManager,
        userManager: UserManager,
        configurationRepository: ConfigurationRepository
    ): ArchiveViewModel {
        return ArchiveViewModel(
            application,
            issueManager,
            userManager,
            configurationRepository
        )
    }

    @KoinWorker
    fun downloadFromPushWorker(
        context: Application,
        params: WorkerParameters,
        notificationSettingsManager: AppNotificationSettingsManager,
        issueManager: IssueManager
    ): DownloadFromPushWorker = DownloadFromPushWorker(
        context,
        params,
        notificationSettingsManager,
        issueManager
    )

}
