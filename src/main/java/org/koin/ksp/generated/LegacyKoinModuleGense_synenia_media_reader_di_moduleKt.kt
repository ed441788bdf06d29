/*
 * Declares one Koin module that wires the reader app's object graph in three groups: singletons
 * made by LegacyKoinModule's provider functions, classes constructed directly, and scopes whose
 * instances exist only inside a scope opened for a given owner type. Koin resolves each get() in a
 * lambda from the parameter type it fills, and only when that definition is first created, so the
 * order of declarations here does not set the order of resolution. Definitions marked
 * createdAtStart are built when Koin starts rather than on first request, and this forces their
 * own dependencies to be built at that point too. The property is a getter, so every read builds a
 * new Module and a new LegacyKoinModule.
 */
@file:OptIn(kotlin.time.ExperimentalTime::class)

package org.koin.ksp.generated

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module
import se.synenia.media.reader.di.module.LegacyKoinModule
import se.synenia.media.reader.issuemanager.IssueManager

/**
 * Written by hand in the form Koin's annotation processor gives: LegacyKoinModule's functions, then
 * what its @ComponentScan("se.synenia.media.reader") finds (the consent package has its own
 * module, MainCmpKoinModule).
 */
public val se_synenia_media_reader_di_module_LegacyKoinModule: Module
    get() = module {
        // This object is made once per build of the module and captured by every provider lambda
        // below, so all of LegacyKoinModule's functions run on this same object. None of those
        // functions is called until Koin first creates the matching instance.
        val moduleInstance = LegacyKoinModule()
        // LegacyKoinModule's own functions
        single(createdAtStart = true) { moduleInstance.analytics(get(), get()) }
        single(createdAtStart = true) { moduleInstance.crashlytics() }
        single(createdAtStart = true) { moduleInstance.ttsManager(get(), get()) }
        single(createdAtStart = true) { moduleInstance.renderCache(get()) }
        // A plain single is created on the first get of its type and then reused for the life of
        // this Koin container.
        single { moduleInstance.adsManager(get()) }
        single { moduleInstance.appUpdateManager(get()) }
        single { moduleInstance.archiveFilterManager() }
        single { moduleInstance.authorityFactory() }
        single { moduleInstance.cmpUpdater() }
        single(createdAtStart = true) { moduleInstance.consentManagementModuleHolder(get()) }
        single { moduleInstance.eventBus() }
        single { moduleInstance.mediaHostHandler() }
        single { moduleInstance.missingAppConfigHandler() }
        single { moduleInstance.podcastManager(get()) }
        // bind adds IssueManager as a second type for this definition. Asking Koin for
        // IssueManager or for the function's return type yields the same eagerly created instance.
        single(createdAtStart = true) { moduleInstance.prenlyIssueManager() } bind(IssueManager::class)
        single { moduleInstance.readerAnalyticsProvider() }
        single { moduleInstance.repository() }
        single { moduleInstance.repositoryContextTokenStorageProvider() }
        single { moduleInstance.repositoryEventBusProvider() }
        single { moduleInstance.storageUtilsProvider() }
        single { moduleInstance.titleCacheUpdateTrigger() }
        single { moduleInstance.titleStorage(get()) }
        single(createdAtStart = true) { moduleInstance.titleManager(get(), get(), get()) }
        // binds with a one-element array works like bind, so UserDataProvider lookups return this
        // same user manager singleton.
        single { moduleInstance.userManager() } binds(arrayOf(se.synenia.prenly.domain.account.service.UserDataProvider::class))

        // Found by the component scan
        single { params -> se.synenia.media.reader.reporting.context.AnalyticContextRegistry() }
        // A viewModel definition gives one instance per ViewModelStoreOwner that asks for it. That
        // instance survives configuration changes until the owner's store is cleared.
        viewModel { params -> se.synenia.media.reader.dialog.readersettings.ReaderSettingsViewModel() }
        single { params -> se.synenia.media.reader.dialog.readersettings.storage.DefaultReaderSettingsStorage(get()) } binds(arrayOf(se.synenia.media.reader.dialog.readersettings.storage.ReaderSettingsStorage::class))
        single { params -> se.synenia.media.reader.dialog.readersettings.storage.DefaultReaderSettingsRepository(get(), get(), get()) } binds(arrayOf(se.synenia.media.reader.dialog.readersettings.storage.ReaderSettingsRepository::class))
        // This eager single binds no interface, so it is reachable only by its own class. It
        // exists from startup even if nothing ever requests it.
        single(createdAtStart = true) { params -> se.synenia.media.reader.activity.articlereader.GlobalContextTracker(get()) }
        viewModel { params -> se.synenia.media.reader.ui.ThemeViewModel(get()) }
        single { params -> se.synenia.media.reader.ui.PrenlyThemeProvider(get()) } binds(arrayOf(se.synenia.prenly.ui.theme.ThemeProvider::class))
        single { params -> se.synenia.media.reader.repository.PublicationRepository(get(), get(), get(), get()) }
        // A factory makes a new bridge on every request. Its fourth argument must come from
        // parameters the caller passes, for example with parametersOf, so resolving it without
        // them fails.
        factory { params -> se.synenia.media.reader.web.JavascriptBridge(get(), get(), get(), params.get()) }
        single { params -> se.synenia.media.reader.app.upgrade.SyneniaUpgradeStateStorage() } binds(arrayOf(se.synenia.media.reader.app.upgrade.AppUpgradeStateStorage::class))
        viewModel { params -> se.synenia.media.reader.forcelogin.ForceLoginViewModel(get(), get()) }
        // The second dependency is looked up by the APP_COROUTINE_SCOPE qualifier, not by type.
        // That qualifier is not declared in this module, so another module loaded into the same
        // Koin must provide it. Because this single is eager, a missing definition fails at
        // startup.
        single(createdAtStart = true) { params -> se.synenia.media.reader.forcelogin.ForceLoginWatchdog(get(), get(named("APP_COROUTINE_SCOPE"))) }
        viewModel { params -> se.synenia.media.reader.instructions.InstructionsViewModel() }
        single { params -> se.synenia.media.reader.audio.PrenlyArticleAudioDetailsProvider() } binds(arrayOf(unnamed.ArticleAudioDetailsProvider::class))
        single { params -> se.synenia.media.reader.audio.SharedPreferenceAudioQueueStorage(get()) } binds(arrayOf(unnamed.PlaybackStateStore::class))
        single { params -> se.synenia.media.reader.audio.DefaultExternalAudioDetailsProvider(get()) } binds(arrayOf(unnamed.ExternalAudioDetailsProvider::class))
        single { params -> se.synenia.media.reader.audio.PrenlyAudioAnalyticsProvider() } binds(arrayOf(unnamed.AudioAnalyticsProvider::class))
        viewModel { params -> se.synenia.media.reader.audio.AudioPlayerViewModel() }
        single { params -> se.synenia.media.reader.account.service.PrenlyUserManagerProvider() } binds(arrayOf(se.synenia.repository.UserManagerProvider::class))
        // One instance serves all three session interfaces. Reading, writing and manager lookups
        // return the same object, so state changed through one is seen through the others.
        single { params -> se.synenia.media.reader.session.PrenlyUserNavigationManager(get(), get()) } binds(arrayOf(se.synenia.media.reader.session.UserNavigationProvider::class, se.synenia.media.reader.session.UserNavigationWriter::class, se.synenia.media.reader.session.UserNavigationManager::class))
        single { params -> se.synenia.media.reader.locale.AndroidPlatformLocaleHandler(get()) } binds(arrayOf(se.synenia.prenly.repository.locale.PlatformLocaleHandler::class))
        single { params -> se.synenia.media.reader.titlemanager.api.TitleApiImpl(get()) } binds(arrayOf(se.synenia.media.reader.titlemanager.api.TitleApi::class))
        single { params -> se.synenia.media.reader.device.PrenlyDeviceUuidFactory(get()) } binds(arrayOf(se.synenia.media.reader.device.DeviceUuidFactory::class))
        single { params -> se.synenia.media.reader.widget.startpage.WebContentRepository() }
        single { params -> se.synenia.media.reader.replica.usecase.DownloadIssueUseCaseImpl(get()) } binds(arrayOf(se.synenia.media.reader.replica.usecase.DownloadIssueUseCase::class))
        viewModel { params -> se.synenia.media.reader.replica.interstitials.InterstitialAdViewModel(get(), get(), get(), get()) }
        viewModel { params -> se.synenia.media.reader.replica.screens.ReplicaViewModel(get(), params.get()) }
        single(createdAtStart = true) { params -> se.synenia.media.reader.launchflow.DefaultLaunchFlowContainer(get()) } binds(arrayOf(se.synenia.media.reader.launchflow.LaunchFlowContainer::class))
        single { params -> se.synenia.media.reader.launchflow.LaunchFlowFactory() } binds(arrayOf(se.synenia.media.reader.launchflow.LaunchFlowFactory::class))
        // The launch-flow steps here and below are factories, so each request builds a fresh step.
        // The container and the flow factory above are singletons instead.
        factory { params -> se.synenia.media.reader.launchflow.steps.ShowStartPageStep(get()) } binds(arrayOf(se.synenia.media.reader.launchflow.steps.ShowStartPageStep::class))
        factory { params -> se.synenia.media.reader.launchflow.steps.ShowCmpIntroStep(get()) } binds(arrayOf(se.synenia.media.reader.launchflow.steps.ShowCmpIntroStep::class))
        factory { params -> se.synenia.media.reader.launchflow.steps.SyncAppLocalesStep(get(), get()) } binds(arrayOf(se.synenia.media.reader.launchflow.steps.SyncAppLocalesStep::class))
        factory { params -> se.synenia.media.reader.launchflow.steps.HideSplashStep(get()) } binds(arrayOf(se.synenia.media.reader.launchflow.steps.HideSplashStep::class))
        factory { params -> se.synenia.media.reader.launchflow.steps.CacheAppConfigurationStep(get(), get()) } binds(arrayOf(se.synenia.media.reader.launchflow.steps.CacheAppConfigurationStep::class))
        factory { params -> se.synenia.media.reader.launchflow.steps.ForceLoginStep(get()) } binds(arrayOf(se.synenia.media.reader.launchflow.steps.ForceLoginStep::class))
        single { params -> se.synenia.media.reader.utils.DefaultApiConfiguration(get(), get()) } binds(arrayOf(se.synenia.repository.ApiConfiguration::class))
        single { params -> se.synenia.media.reader.utils.DefaultArticleFragmentStorage() } binds(arrayOf(se.synenia.media.reader.utils.ArticleFragmentStorage::class))
        single { params -> se.synenia.media.reader.screens.startpage.DefaultHomePageManager() } binds(arrayOf(se.synenia.media.reader.screens.startpage.HomePageManager::class))
        viewModel { params -> se.synenia.media.reader.screens.startpage.HomePageViewModel(get(), get(), get()) }
        viewModel { params -> se.synenia.media.reader.screens.startpage.ComponentsManagerViewModel(get(), get()) }
        viewModel { params -> se.synenia.media.reader.screens.startpage.StartPageViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        // Five values are read by position, params[0] to params[4]. The caller must pass at least
        // five parameters in the constructor's order, for example parametersOf(a, b, c, d, e); a
        // missing index throws. The sixth argument comes from the graph.
        viewModel { params -> se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeViewModel(params[0], params[1], params[2], params[3], params[4], get()) }
        viewModel { params -> se.synenia.media.reader.screens.titlepage.TitlePageViewModel(get(), params.get()) }
        viewModel { params -> se.synenia.media.reader.screens.podcastdetails.PodcastDetailsViewModel(params.get(), get()) }
        viewModel { params -> se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewViewModel(get(), get()) }
        viewModel { params -> se.synenia.media.reader.screens.mycontent.MyContentViewModel(get()) }
        viewModel { params -> se.synenia.media.reader.screens.mycontent.downloaded.DownloadedViewModel(get(), get(), get()) }
        viewModel { params -> se.synenia.media.reader.screens.mycontent.favorites.FavoritesViewModel(get()) }
        viewModel { params -> se.synenia.media.reader.screens.settings.SettingsViewModel(get()) }
        viewModel { params -> se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsViewModel(get()) }
        viewModel { params -> se.synenia.media.reader.screens.settings.notifications.NotificationSettingsViewModel(get()) }
        viewModel { params -> se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserViewModel(get()) }
        viewModel { params -> se.synenia.media.reader.screens.articlereader.ArticleReaderViewModel(get(), get(), get(), get()) }
        viewModel { params -> se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerViewModel(get()) }
        single { params -> se.synenia.media.reader.screens.usertitlepicker.state.DefaultUserTitlePickerScreenActionProcessor(get(), get(), get()) } binds(arrayOf(se.synenia.media.reader.screens.usertitlepicker.state.UserTitlePickerScreenActionProcessor::class))
        // This single is registered under a string qualifier, and the bound PushMessagesProvider
        // type carries that same qualifier. An unqualified lookup of PushMessagesProvider
        // therefore does not find it.
        single(qualifier = StringQualifier("PRENLY_PUSH_MESSAGES_PROVIDER")) { params -> se.synenia.media.reader.pushmessages.PrenlyPushMessagesProvider() } binds(arrayOf(se.synenia.media.reader.pushmessages.PushMessagesProvider::class))
        factory { params -> se.synenia.media.reader.pushmessages.PrenlyNotificationPermissionContract(get()) }
        single { params -> se.synenia.media.reader.pushmessages.PrenlyNotificationsPermissionProvider(get()) } binds(arrayOf(unnamed.NotificationPermissionChecker::class))
        // This is built at startup with the qualified provider declared above and an optional
        // second provider. getOrNull yields null when no loaded module declares the
        // CUSTOM_PUSH_MESSAGES_PROVIDER qualifier, so in that case the dispatcher receives null in
        // that position.
        single(createdAtStart = true) { params -> se.synenia.media.reader.pushmessages.PushMessagesDispatcher(get(), get(named("PRENLY_PUSH_MESSAGES_PROVIDER")), getOrNull(named("CUSTOM_PUSH_MESSAGES_PROVIDER")), get(), get()) }
        single(createdAtStart = true) { params -> se.synenia.media.reader.pushmessages.settings.PrenlyNotificationSettingsManager(get(), get()) } binds(arrayOf(se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager::class))
        single(createdAtStart = true) { params -> se.synenia.media.reader.apprating.PrenlyAppRatingManager(get(), get(), get()) } binds(arrayOf(se.synenia.media.reader.apprating.AppRatingManager::class))
        single { params -> se.synenia.media.reader.apprating.PrenlyAppRatingStorage(get()) } binds(arrayOf(se.synenia.media.reader.apprating.AppRatingStorage::class))

        // Definitions inside scope() are resolvable only from a Koin scope opened with this type
        // qualifier, not from the root container. Here, factory builds a new context on each
        // request within such a scope, from two values the caller passes.
        scope(TypeQualifier(se.synenia.media.reader.reporting.context.AnalyticContext::class)) {
            factory { params -> se.synenia.media.reader.reporting.context.DefaultAnalyticContext(params.get(), params.get()) } binds(arrayOf(se.synenia.media.reader.reporting.context.AnalyticContext::class))
        }

        // scoped keeps one processor per open scope. Lookups within one ReaderSettingsViewModel
        // scope share it, and it is dropped when that scope closes. Only the first lookup in a
        // scope creates the processor, so only that call's parameters reach its second constructor
        // argument.
        scope(TypeQualifier(se.synenia.media.reader.dialog.readersettings.ReaderSettingsViewModel::class)) {
            scoped { params -> se.synenia.media.reader.dialog.readersettings.state.DefaultReaderSettingsActionProcessor(get(), params.get(), get(), get(), get()) } binds(arrayOf(se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsActionProcessor::class))
        }

        // Each StartPageActivity scope gets its own upgrade manager. The AppUpgradeManager binding
        // is visible only from inside such a scope.
        scope(TypeQualifier(se.synenia.media.reader.activity.StartPageActivity::class)) {
            scoped { params -> se.synenia.media.reader.app.upgrade.SyneniaUpgradeManager(get(), get(), get(), get()) } binds(arrayOf(se.synenia.media.reader.app.upgrade.AppUpgradeManager::class))
        }

        scope(TypeQualifier(se.synenia.media.reader.instructions.InstructionsViewModel::class)) {
            scoped { params -> se.synenia.media.reader.instructions.state.DefaultInstructionsActionProcessor(get(), params.get(), get()) } binds(arrayOf(se.synenia.media.reader.instructions.state.InstructionsActionProcessor::class))
        }

        scope(TypeQualifier(se.synenia.media.reader.widget.startpage.podcast.PodcastComponentPresenter::class)) {
            scoped { params -> se.synenia.media.reader.widget.startpage.podcast.state.DefaultPodcastComponentActionProcessor(params.get(), get()) } binds(arrayOf(se.synenia.media.reader.widget.startpage.podcast.state.PodcastComponentActionProcessor::class))
        }

        scope(TypeQualifier(se.synenia.media.reader.widget.startpage.banner.BannerComponentPresenter::class)) {
            scoped { params -> se.synenia.media.reader.widget.startpage.banner.state.DefaultBannerComponentActionProcessor(params.get(), params.get(), get()) } binds(arrayOf(se.synenia.media.reader.widget.startpage.banner.state.BannerComponentActionProcessor::class))
        }

        // Two scoped definitions share this scope. Within one ReplicaViewModel scope, the reporter
        // and the processor are each made once and then reused by any lookup there.
        scope(TypeQualifier(se.synenia.media.reader.replica.screens.ReplicaViewModel::class)) {
            scoped { params -> se.synenia.media.reader.replica.ReplicaAnalyticReporter(get(), get()) }
            scoped { params -> se.synenia.media.reader.replica.screens.state.DefaultReplicaScreenActionProcessor(get(), params.get(), get(), get(), get(), get()) } binds(arrayOf(se.synenia.media.reader.replica.screens.state.ReplicaScreenActionProcessor::class))
        }

        scope(TypeQualifier(se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsViewModel::class)) {
            scoped { params -> se.synenia.media.reader.screens.settings.automaticdownload.state.DefaultAutomaticDownloadsActionProcessor(params.get(), params.get(), get()) } binds(arrayOf(se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsActionProcessor::class))
        }

        scope(TypeQualifier(se.synenia.media.reader.screens.settings.notifications.NotificationSettingsViewModel::class)) {
            scoped { params -> se.synenia.media.reader.screens.settings.notifications.state.DefaultNotificationSettingsActionProcessor(params.get(), params.get(), get()) } binds(arrayOf(se.synenia.media.reader.screens.settings.notifications.state.NotificationSettingsActionProcessor::class))
        }
    }

/**
 * This extension ignores its receiver and returns the top-level property. Each read therefore
 * rebuilds the whole module with a new LegacyKoinModule rather than using the receiver object.
 */
public val LegacyKoinModule.module: Module
    get() = se_synenia_media_reader_di_module_LegacyKoinModule
