/*
 * Builds the app's main Koin module, in which one AppKoinModule instance supplies every definition
 * and five other modules are pulled in through includes, so loading this module also registers
 * theirs. Single definitions are created once on first lookup, the factory on each lookup, and the
 * view model and worker through the Koin Android DSL. Each read of the getter builds a new Module
 * with a new AppKoinModule, so read it once per Koin start.
 */
package org.koin.ksp.generated

import kotlinx.coroutines.CoroutineScope
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.workmanager.dsl.worker
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module
import se.synenia.media.reader.consentmanagement.di.module.MainCmpKoinModule
import se.synenia.media.reader.di.module.AppKoinModule
import se.synenia.media.reader.di.module.LegacyKoinModule
import se.synenia.media.reader.net.DownloadFromPushWorker
import se.synenia.media.reader.pushmessages.PushMessagesProvider
import se.synenia.media.reader.repository.PublicationRepository
import se.synenia.media.reader.screens.archive.ArchiveViewModel
import se.synenia.prenly.domain.di.module.DomainKoinModule
import com.google.android.play.core.appupdate.AppUpdateManager
import se.synenia.repository.CacheProvider
import se.synenia.prenly.repository.di.RepositoryKoinModule
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig
import se.synenia.prenly.ui.di.UiKoinModule

public val se_synenia_media_reader_di_module_AppKoinModule: Module
    get() = module {
        // Every definition lambda below captures this instance, so all objects made from one
        // Module come from the same AppKoinModule.
        val moduleInstance = AppKoinModule()
        includes(
            LegacyKoinModule().module,
            MainCmpKoinModule().module,
            DomainKoinModule().module,
            RepositoryKoinModule().module,
            UiKoinModule().module
        )

        single { moduleInstance.appVariantConfig() } bind(AppVariantConfig::class)

        // Lookups must pass the "APP_COROUTINE_SCOPE" qualifier, because an unqualified
        // CoroutineScope request does not match this definition.
        single(qualifier = StringQualifier("APP_COROUTINE_SCOPE")) {
            moduleInstance.applicationCoroutineScope()
        } bind(CoroutineScope::class)

        viewModel {
            // Each get() is resolved from the Koin container by the parameter type it fills, at
            // the moment the view model is created.
            moduleInstance.archiveViewModel(get(), get(), get(), get())
        } bind(ArchiveViewModel::class)

        single { moduleInstance.appUpdateManager(get()) } bind(AppUpdateManager::class)

        single { moduleInstance.cacheProvider() } bind(CacheProvider::class)

        single {
            moduleInstance.issueInfoCacheProvider()
        } bind(PublicationRepository.IssueInfoCacheRepository::class)

        // A new provider is made on each lookup, and callers must pass this qualifier to reach it.
        factory(qualifier = StringQualifier("CUSTOM_PUSH_MESSAGES_PROVIDER")) {
            moduleInstance.customPushMessageProvider(get())
        } binds(arrayOf(PushMessagesProvider::class, PushMessagesProvider::class))

        worker {
            moduleInstance.downloadFromPushWorker(get(), get(), get(), get())
        } bind(DownloadFromPushWorker::class)
    }

public val AppKoinModule.module: Module
    get() = se_synenia_media_reader_di_module_AppKoinModule
