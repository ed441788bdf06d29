/*
 * Declares the root Koin module of the reader app. It pulls in the legacy, consent, domain,
 * repository and UI modules and scans one package for annotated components. Its own definitions
 * hand out existing objects, such as the variant config and the cache providers, rather than
 * building new ones. It also supplies the shared application coroutine scope, a named custom push
 * provider, the archive view model and the download worker, each wired from types bound here or in
 * an included module.
 */
package se.synenia.media.reader.di.module

import android.app.Application
import androidx.work.WorkerParameters
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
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
import se.synenia.repository.CacheProvider
import se.synenia.prenly.repository.di.RepositoryKoinModule
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig
import se.synenia.prenly.ui.di.UiKoinModule

/**
 * Scans se.synenia.prenly.reader while the included legacy module scans se.synenia.media.reader,
 * so annotated classes from both package trees end up in one graph.
 */
@ComponentScan("se.synenia.prenly.reader")
@Module(
    includes = [
        LegacyKoinModule::class,
        MainCmpKoinModule::class,
        DomainKoinModule::class,
        RepositoryKoinModule::class,
        UiKoinModule::class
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
    fun appUpdateManager(context: Application): AppUpdateManager {
        // The factory keeps one shared manager, so every resolution of this singleton wraps the
        // same underlying instance.
        return AppUpdateManagerFactory.create(context)
    }

    /**
     * The SupervisorJob keeps one failing child coroutine from cancelling its siblings, and
     * consumers must request the APP_COROUTINE_SCOPE name to receive this scope instead of another
     * CoroutineScope.
     */
    @Single
    @Named("APP_COROUTINE_SCOPE")
    fun applicationCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Factory scope runs this builder on every lookup, and the nullable return type lets the push
     * factory report that the given repository has no custom provider.
     */
    @Factory(binds = [PushMessagesProvider::class])
    @Named("CUSTOM_PUSH_MESSAGES_PROVIDER")
    fun customPushMessageProvider(
        repository: Repository
    ): PushMessagesProvider? {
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

    /**
     * WorkManager supplies the WorkerParameters when it creates the worker, while the notification
     * settings and issue manager are resolved from the Koin graph.
     */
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
