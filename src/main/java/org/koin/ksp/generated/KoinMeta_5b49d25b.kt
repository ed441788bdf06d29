/*
 * Declares only empty top-level functions: each takes no arguments, returns Unit and has an empty
 * body, so calling one does nothing and no state is shared between them. All they carry is their
 * names. Every name starts with `_KSP_` followed by one run of capitalised segments. Some names
 * then add `_Q_` and an upper-case token, and others add `_S_` and a second run, so several
 * entries can share the same leading run.
 */
package org.koin.ksp.generated

/**
 * The run after `_KSP_` has no separators, so
 * `AndroidxActivityResultContractActivityResultContract` is one identifier. Any reference to this
 * function must use exactly this spelling to resolve.
 */
fun _KSP_AndroidxActivityResultContractActivityResultContract() {
}

fun _KSP_ComGoogleAndroidPlayCoreAppupdateAppUpdateManager() {
}

/**
 * The `_Q_` marker splits this name into a capitalised run before it and the upper-case,
 * underscore-joined token `APP_COROUTINE_SCOPE` after it.
 */
fun _KSP_KotlinxCoroutinesCoroutineScope_Q_APP_COROUTINE_SCOPE() {
}

fun _KSP_OrgKoinCoreComponentKoinScopeComponent() {
}

fun _KSP_OrgKoinCoreScopeScopeCallback() {
}

fun _KSP_SeSyneniaMediaAudioArticleAudioDetailsProvider() {
}

fun _KSP_SeSyneniaMediaAudioAudioAnalyticsProvider() {
}

fun _KSP_SeSyneniaMediaAudioExternalAudioDetailsProvider() {
}

fun _KSP_SeSyneniaMediaAudioServiceAudioQueuePersistentStorage() {
}

fun _KSP_SeSyneniaMediaReaderActivityStartPageActivity() {
}

fun _KSP_SeSyneniaMediaReaderAdsAdsManager() {
}

/**
 * Ends in `AppUpdateManager` like `_KSP_ComGoogleAndroidPlayCoreAppupdateAppUpdateManager` above,
 * but the leading run differs, so the two names don't clash in this package.
 */
fun _KSP_SeSyneniaMediaReaderAppUpdateAppUpdateManager() {
}

/**
 * With `_S_`, the name holds two runs. The run after the marker,
 * `SeSyneniaMediaReaderActivityStartPageActivity`, also has its own plain entry above.
 */
fun _KSP_SeSyneniaMediaReaderAppUpgradeAppUpgradeManager_S_SeSyneniaMediaReaderActivityStartPageActivity() {
}

fun _KSP_SeSyneniaMediaReaderAppUpgradeAppUpgradeStateStorage() {
}

fun _KSP_SeSyneniaMediaReaderAppratingAppRatingManager() {
}

fun _KSP_SeSyneniaMediaReaderAppratingAppRatingStorage() {
}

fun _KSP_SeSyneniaMediaReaderArchivefiltermanagerArchiveFilterManager() {
}

fun _KSP_SeSyneniaMediaReaderConsentmanagementConsentManagementModuleHolder() {
}

fun _KSP_SeSyneniaMediaReaderDeviceDeviceUuidFactory() {
}

fun _KSP_SeSyneniaMediaReaderDialogReadersettingsReaderSettingsViewModel() {
}

/**
 * An ActionProcessor run comes before `_S_` and a ViewModel run after it, and that ViewModel also
 * has its own entry just above. The same pairing repeats for the Instructions, Replica,
 * AutomaticDownloads, NotificationSettings, Banner and Podcast entries.
 */
fun _KSP_SeSyneniaMediaReaderDialogReadersettingsStateReaderSettingsActionProcessor_S_SeSyneniaMediaReaderDialogReadersettingsReaderSettingsViewModel() {
}

fun _KSP_SeSyneniaMediaReaderDialogReadersettingsStorageReaderSettingsRepository() {
}

fun _KSP_SeSyneniaMediaReaderDialogReadersettingsStorageReaderSettingsStorage() {
}

fun _KSP_SeSyneniaMediaReaderInstructionsInstructionsViewModel() {
}

fun _KSP_SeSyneniaMediaReaderInstructionsStateInstructionsActionProcessor_S_SeSyneniaMediaReaderInstructionsInstructionsViewModel() {
}

fun _KSP_SeSyneniaMediaReaderIssuemanagerIssueManager() {
}

fun _KSP_SeSyneniaMediaReaderIssuemanagerPrenlyIssueManager() {
}

fun _KSP_SeSyneniaMediaReaderLaunchflowLaunchFlowContainer() {
}

fun _KSP_SeSyneniaMediaReaderNetAuthorizationAuthorityFactory() {
}

fun _KSP_SeSyneniaMediaReaderNetDownloadFromPushWorker() {
}

fun _KSP_SeSyneniaMediaReaderPodcastmanagerPodcastManager() {
}

/**
 * This entry and the next share everything up to `_Q_` and differ only in the token after it
 * (`CUSTOM_...` versus `PRENLY_...`). A Kotlin package needs distinct names for parameterless
 * top-level functions, so that token keeps them apart.
 */
fun _KSP_SeSyneniaMediaReaderPushmessagesPushMessagesProvider_Q_CUSTOM_PUSH_MESSAGES_PROVIDER() {
}

fun _KSP_SeSyneniaMediaReaderPushmessagesPushMessagesProvider_Q_PRENLY_PUSH_MESSAGES_PROVIDER() {
}

fun _KSP_SeSyneniaMediaReaderPushmessagesSettingsAppNotificationSettingsManager() {
}

fun _KSP_SeSyneniaMediaReaderReplicaRendererCacheRenderCache() {
}

fun _KSP_SeSyneniaMediaReaderReplicaScreensReplicaViewModel() {
}

fun _KSP_SeSyneniaMediaReaderReplicaScreensStateReplicaScreenActionProcessor_S_SeSyneniaMediaReaderReplicaScreensReplicaViewModel() {
}

fun _KSP_SeSyneniaMediaReaderReportingAnalytics() {
}

fun _KSP_SeSyneniaMediaReaderReportingContextAnalyticContext() {
}

/**
 * The run after `_S_` is identical to the run before it. The plain form also exists just above, so
 * both are separate declarations.
 */
fun _KSP_SeSyneniaMediaReaderReportingContextAnalyticContext_S_SeSyneniaMediaReaderReportingContextAnalyticContext() {
}

fun _KSP_SeSyneniaMediaReaderReportingCrashlytics() {
}

fun _KSP_SeSyneniaMediaReaderRepositoryPublicationRepositoryIssueInfoCacheRepository() {
}

fun _KSP_SeSyneniaMediaReaderScreensArchiveArchiveViewModel() {
}

fun _KSP_SeSyneniaMediaReaderScreensSettingsAutomaticdownloadAutomaticDownloadsViewModel() {
}

fun _KSP_SeSyneniaMediaReaderScreensSettingsAutomaticdownloadStateAutomaticDownloadsActionProcessor_S_SeSyneniaMediaReaderScreensSettingsAutomaticdownloadAutomaticDownloadsViewModel() {
}

fun _KSP_SeSyneniaMediaReaderScreensSettingsNotificationsNotificationSettingsViewModel() {
}

fun _KSP_SeSyneniaMediaReaderScreensSettingsNotificationsStateNotificationSettingsActionProcessor_S_SeSyneniaMediaReaderScreensSettingsNotificationsNotificationSettingsViewModel() {
}

fun _KSP_SeSyneniaMediaReaderScreensStartpageHomePageManager() {
}

/**
 * Unlike every other ActionProcessor entry here, this one has no `_S_` part and no matching
 * ViewModel entry.
 */
fun _KSP_SeSyneniaMediaReaderScreensUsertitlepickerStateUserTitlePickerScreenActionProcessor() {
}

fun _KSP_SeSyneniaMediaReaderSessionUserNavigationManager() {
}

fun _KSP_SeSyneniaMediaReaderSessionUserNavigationProvider() {
}

fun _KSP_SeSyneniaMediaReaderSessionUserNavigationWriter() {
}

fun _KSP_SeSyneniaMediaReaderThreadEventBus() {
}

fun _KSP_SeSyneniaMediaReaderTitlemanagerApiTitleApi() {
}

fun _KSP_SeSyneniaMediaReaderTitlemanagerStorageTitleStorage() {
}

fun _KSP_SeSyneniaMediaReaderTitlemanagerTitleManager() {
}

fun _KSP_SeSyneniaMediaReaderUsermanagerUserManager() {
}

fun _KSP_SeSyneniaMediaReaderUtilsArticleFragmentStorage() {
}

fun _KSP_SeSyneniaMediaReaderWidgetStartpageBannerBannerComponentPresenter() {
}

fun _KSP_SeSyneniaMediaReaderWidgetStartpageBannerStateBannerComponentActionProcessor_S_SeSyneniaMediaReaderWidgetStartpageBannerBannerComponentPresenter() {
}

fun _KSP_SeSyneniaMediaReaderWidgetStartpagePodcastPodcastComponentPresenter() {
}

fun _KSP_SeSyneniaMediaReaderWidgetStartpagePodcastStatePodcastComponentActionProcessor_S_SeSyneniaMediaReaderWidgetStartpagePodcastPodcastComponentPresenter() {
}

fun _KSP_SeSyneniaMediaReaderWidgetStartpageWebContentRepositoryEventSender() {
}

fun _KSP_SeSyneniaMediaTtsTtsmanagerTtsManager() {
}

fun _KSP_SeSyneniaPrenlyDomainAccountServiceUserDataProvider() {
}

fun _KSP_SeSyneniaPrenlyDomainModelRepository() {
}

fun _KSP_SeSyneniaPrenlyReaderVariantconfigurationAppVariantConfig() {
}

fun _KSP_SeSyneniaPrenlyRepositoryLocalePlatformLocaleHandler() {
}

fun _KSP_SeSyneniaPrenlyUiThemeThemeProvider() {
}

fun _KSP_SeSyneniaRepositoryAnalyticsProvider() {
}

fun _KSP_SeSyneniaRepositoryApiConfiguration() {
}

fun _KSP_SeSyneniaRepositoryApiStateHandler() {
}

fun _KSP_SeSyneniaRepositoryCacheProvider() {
}

fun _KSP_SeSyneniaRepositoryConfigurationConfigurationRepositoryCmpUpdater() {
}

fun _KSP_SeSyneniaRepositoryConfigurationConfigurationRepositoryMediaHostHandler() {
}

fun _KSP_SeSyneniaRepositoryConfigurationConfigurationRepositoryMissingAppConfigHandler() {
}

fun _KSP_SeSyneniaRepositoryConfigurationConfigurationRepositoryTitleCacheUpdateTrigger() {
}

fun _KSP_SeSyneniaRepositoryContextTokenStorageProvider() {
}

fun _KSP_SeSyneniaRepositoryEventBusProvider() {
}

fun _KSP_SeSyneniaRepositoryNotificationsNotificationsPermissionProvider() {
}

fun _KSP_SeSyneniaRepositoryStorageUtilsProvider() {
}

/**
 * Entries run in character-code order of their names, with upper-case letters before lower-case
 * ones (e.g. `AppUpgrade...` before `Apprating...`). This is the last entry in that order.
 */
fun _KSP_SeSyneniaRepositoryUserManagerProvider() {
}
