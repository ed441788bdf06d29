/*
 * Turns the start page configuration stream into start page models and drives everything the start
 * page screen does from them. It runs a first-launch sequence of steps, routes incoming intents to
 * start page destinations, and raises one-time UI events for dialogs and errors. Intents include
 * login redirects, push notifications, custom tab links, tab extras, deep links and the saved last
 * destination. Configuration flows through startPageConfigToStartPageModel into startPageUiState,
 * which feeds the launch steps, tab lookups, destination delivery and old-issue cleanup.
 * lastModel, startPageDestinationSubject and launchFlowMutex are shared across these paths. The
 * view must call nextLaunchFlowStep after each launch step it shows, and it receives destinations
 * only through consumeStartPageDestination once a Success model exists.
 */
package se.synenia.media.reader.screens.startpage

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.BadParcelableException
import android.os.Build
import androidx.core.content.IntentCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import autodispose2.autoDispose
import autodispose2.lifecycle.LifecycleScopes
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.sync.Mutex
import org.joda.time.LocalDate
import java.util.UUID
import org.koin.android.annotation.KoinViewModel
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.base.R
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.pushmessages.NotificationUtils
import se.synenia.media.reader.pushmessages.PushMessageMetadata
import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager
import se.synenia.media.reader.replica.screens.state.ReplicaSubDestination
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.screens.startpage.effects.ShowFavoritesEffect
import se.synenia.media.reader.screens.startpage.model.TabPage
import se.synenia.media.reader.screens.startpage.model.startPageTabPagesFromDomainModels
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.session.UserNavigationManager
import se.synenia.media.reader.session.awaitDestination
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.hasNewFavorites
import se.synenia.media.reader.titlemanager.newFavorites
import se.synenia.media.reader.titlemanager.model.UserTitleSelection
import se.synenia.media.reader.ui.themeTopBarColorConfiguration
import se.synenia.media.reader.ui.topBarTextColorConfiguration
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.AutoDisposeViewModel
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.SnackBarHelper
import se.synenia.media.reader.utils.UiOneTimeEvent
import se.synenia.media.reader.utils.rxpreferences.RxPreferences
import se.synenia.prenly.domain.configuration.model.StartPageConfiguration
import se.synenia.prenly.domain.deeplinks.DeepLinkParser
import se.synenia.prenly.domain.model.CollectiveWorkMode
import se.synenia.prenly.domain.model.Destination
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.ReplicaDestination
import se.synenia.prenly.domain.model.ScreenDestination
import se.synenia.prenly.domain.model.TabDestination
import se.synenia.prenly.domain.model.startpage.TabPage as DomainTabPage
import timber.log.Timber
import se.synenia.repository.configuration.ConfigurationRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig
import unnamed.CustomStringsManager

/**
 * Subscriptions made with autoDispose(this) end with the scope returned by requestScope.
 * crashlytics defaults to the shared instance unless a caller passes another one.
 */
@KoinViewModel
class StartPageViewModel(
    application: Application,
    private val configurationRepository: ConfigurationRepository,
    private val customContentRepository: CustomStringsManager,
    private val appVariantConfig: AppVariantConfig,
    private val titleManager: TitleManager,
    private val issueManager: IssueManager,
    private val deepLinkParser: DeepLinkParser,
    private val notificationSettingsManager: AppNotificationSettingsManager,
    private val userNavigationManager: UserNavigationManager,
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
) : AutoDisposeViewModel(application) {

    /**
     * The application context, not an activity, is used for string lookups and for building tab
     * pages.
     */
    private val appContext: Context = application.applicationContext
    private val userManager: UserManager = UserManager

    /**
     * Holds the latest Success model, written as a side effect of startPageConfigToStartPageModel
     * and read by deleteIssue and showAccessDialog. It is null until the first Success, and an
     * Error model does not clear it.
     */
    private var lastModel: StartPageModel.Success? = null
    /**
     * A BehaviorSubject keeps the latest destination, so a destination set before the view
     * subscribes is still delivered. After delivery, consumeStartPageDestination overwrites it
     * with EmptyStartPageDestination so it is not replayed.
     */
    private val startPageDestinationSubject: BehaviorSubject<StartPageDestination> = BehaviorSubject.create()
    /**
     * This chain is not shared. Each subscriber gets its own map, so
     * startPageConfigToStartPageModel, and its lastModel write, run once per subscriber for every
     * configuration emission. Models are delivered on the main thread.
     */
    private val startPageUiState: Observable<StartPageModel> =
        configurationRepository.startPageObservable
            .map(::startPageConfigToStartPageModel)
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Starts at Loading and moves through the first-launch steps. It ends at StartPage(model),
     * which is then replaced on every new model.
     */
    private val _launchFlowSteps =
        MutableStateFlow<StartPageLaunchStep>(StartPageLaunchStep.Loading)
    val launchFlowSteps: Observable<StartPageLaunchStep> =
        _launchFlowSteps.asObservable()

    /**
     * Used as a gate rather than to protect data. A step that waits for the view leaves it locked,
     * nextLaunchFlowStep unlocks it, and the next lock() call can then proceed.
     */
    private val launchFlowMutex = Mutex()

    // Emits whenever the start page model or the titles are updated.
    val startPageViewUpdatedFlow: Observable<Boolean> =
        Observable.merge<Any>(
            startPageUiState,
            titleManager.observeTitles().map { true }
        ).map { true }.observeOn(AndroidSchedulers.mainThread())

    /**
     * A PublishSubject, so a signal sent while no view is subscribed is lost. hide() keeps
     * observers from casting back to the subject.
     */
    private val reloadThumbnailsIfNeededSubject = PublishSubject.create<Any>()
    val reloadThumbnailsIfNeededFlow: Observable<Any> =
        reloadThumbnailsIfNeededSubject.hide().observeOn(AndroidSchedulers.mainThread())

    /**
     * Same behaviour as the thumbnail signal: it is not replayed to later subscribers.
     */
    private val openSelectedTitlePickerSubject = PublishSubject.create<Any>()
    val openSelectedTitlePickerFlow: Observable<Any> =
        openSelectedTitlePickerSubject.hide().observeOn(AndroidSchedulers.mainThread())

    /**
     * A BehaviorSubject, so a view that subscribes late, for example after recreation, still gets
     * the latest consent-intro decision.
     */
    private val displayConsentIntroSubject = BehaviorSubject.create<Boolean>()
    val displayConsentIntroFlow: Observable<Boolean> =
        displayConsentIntroSubject.hide().observeOn(AndroidSchedulers.mainThread())

    /**
     * Follows the "show_transfer_favorites" preference, with preference work done on the io
     * scheduler. When the flag is true it fetches the transfer list and emits a
     * ShowFavoritesEffect with the new favorites, but only if the request succeeded and there are
     * new ones. Otherwise it transfers straight away and emits nothing. A false flag emits
     * nothing.
     */
    var showTransferFavoritesViewStream: Observable<ShowFavoritesEffect> =
        RxPreferences(Preferences.getPreferences())
            .getBoolean("show_transfer_favorites", false)
            .asObservable()
            .observeOn(Schedulers.io())
            .flatMap { showTransferFavorites ->
                return@flatMap if (showTransferFavorites) {
                    // The flag is cleared before the fetch, so each time it is set the prompt is
                    // handled once, even if the fetch fails.
                    Preferences.setShowTransferFavorites(false)
                    titleManager
                        .getFavoritesTransferList()
                        .flatMap { result ->
                            // Without new favorites the transfer is made at once and nothing is
                            // shown.
                            if (result.indicatesSuccess() && result.data.hasNewFavorites()) {
                                Observable.just(ShowFavoritesEffect(result.data.newFavorites))
                            } else {
                                // This branch is also reached when the list request did not
                                // succeed, so the transfer is attempted in that case too.
                                transferTitles()
                                Observable.empty()
                            }
                        }
                } else {
                    Observable.empty<ShowFavoritesEffect>()
                }
            }.observeOn(AndroidSchedulers.mainThread())

    /**
     * Assigned through .value, which LiveData allows only on the main thread. Both writers run
     * there: viewModelScope defaults to the main dispatcher, and showAccessDialog is called from
     * the view.
     */
    private val uiEventsSubject = MutableLiveData<StartPageUiEvent>()

    /**
     * Runs at construction, so the launch flow is already moving before the view subscribes.
     * Because launchFlowSteps is backed by a StateFlow, the view still sees the latest step. The
     * analytics app-open event reports the notification state at that moment.
     */
    init {
        Analytics.sendAppOpen(
            notificationSettingsManager.areNotificationsEnabled.value
        )
        viewModelScope.initLaunchFlow()
        viewModelScope.collectNotificationSettingsMessages()
        viewModelScope.startDeleteOldIssuesJob()
    }

    /**
     * Any difference counts, downgrades included. The cached code is widened from Int to Long
     * before comparing.
     */
    private fun appVersionChangedSinceLastUserInfoWasFetched(): Boolean {
        return Preferences.getCachedUserInfoVersionCode().toLong() != appVariantConfig.versionCode
    }

    /**
     * The when is used as a value, so it must cover every Message. Adding a new Message forces a
     * side-effect mapping here.
     */
    private fun CoroutineScope.collectNotificationSettingsMessages(): Job = launch {
        notificationSettingsManager
            .messages
            .collect { message ->
                uiEventsSubject.value = StartPageUiEvent(
                    when (message) {
                        AppNotificationSettingsManager.Message.ERROR_SAVE_TOPICS -> ShowNotificationSettingsSaveTopicsError
                        AppNotificationSettingsManager.Message.ERROR_SAVE_AUTOMATIC_DOWNLOADS -> ShowNotificationSettingsSaveAutoDownloadsError
                        AppNotificationSettingsManager.Message.ERROR_SAVE -> ShowNotificationSettingsSaveError
                    }
                )
            }
    }

    /**
     * Fire-and-forget on viewModelScope. It runs on every onViewResume, and the result is not read
     * here.
     */
    private fun fetchCustomStrings() {
        // Fetch strings from custom content
        viewModelScope.launch {
            customContentRepository.fetchStrings(customContentRepository.defaultLocale)
        }
    }

    /**
     * Throttled by shouldUserInfoBeUpdated and run on Dispatchers.IO. It is called both at launch
     * and on every resume.
     */
    private fun fetchUserInfo() {
        if (shouldUserInfoBeUpdated()) {
            viewModelScope.launch(Dispatchers.IO) {
                blockingFetchUserInfo()
            }
        }
    }

    /**
     * The user tapped a notification with metadata inside. Send the event to analytics.
     * Update the UI if needed!
     *
     * @param intent
     * @return Returns true if a custom tab link is to be opened
     */
    private fun handleFCM(intent: Intent): Boolean {
        Timber.d("Looking for ${PushMessageMetadata::class.simpleName} in the intent")
        // Stays null when the extra is missing or cannot be unparcelled. A BadParcelableException
        // is logged and recorded but not rethrown, so handling continues as if no notification was
        // tapped.
        var metadata: PushMessageMetadata? = null
        try {
            metadata = IntentCompat.getParcelableExtra(
                intent,
                NotificationUtils.INTENT_PUSH_MESSAGE_METADATA,
                PushMessageMetadata::class.java
            )
        } catch (e: BadParcelableException) {
            val msg = "Can't get ${PushMessageMetadata::class.simpleName} from the intent"
            Timber.e(msg)
            crashlytics.log("${StartPageViewModel::class.java.name}: $msg")
            crashlytics.recordException(e)
        }
        // A notification with metadata always sends the open event. If it names a custom tab, the
        // tab is opened with the intent's data and true is returned, so handleIntent stops here.
        metadata?.run {
            Timber.d("Received ${PushMessageMetadata::class.simpleName}: $this")
            Analytics.sendPushMessageOpen(uid, sentAt, title, body)
            customTabBaseUri?.let { tabBaseUri ->
                handleCustomTabLink(tabBaseUri, intent.data)
                return true
            }
        }
        // Any intent without data that reaches this point sends the start page to the first tab,
        // even when there was no notification. Because false is returned, later handlers in
        // handleIntent can still push a different destination.
        if (intent.data == null) {
            startPageDestinationSubject.onNext(StartPageDestination.Tab(0))
        }

        return false
    }

    /**
     * Looks only at the first model. If that model is an Error, ofType drops it and nothing
     * happens, and errors are ignored by the empty handler. Each emitted destination carries a new
     * random id, so two requests for the same tab and URI still differ.
     */
    private fun handleCustomTabLink(tabBaseUri: Uri, uri: Uri?) {
        Timber.d("Opening custom tab $tabBaseUri with $uri")
        startPageUiState
            .firstElement()
            .ofType(StartPageModel.Success::class.java)
            .map { it.tabPagesModel.tabPages }
            .autoDispose(this)
            .subscribe(
                { tabs ->
                    // A custom tab URL that does not parse counts as no match.
                    val index = tabs.indexOfFirst { tabPage ->
                        tabPage.type == TabPage.TabPageType.CUSTOM &&
                            runCatching { tabPage.customTabProperties?.url?.let(Uri::parse) }
                                .getOrNull() == tabBaseUri
                    }
                    // A base URI that matches no custom tab emits nothing.
                    if (index >= 0) {
                        startPageDestinationSubject.onNext(StartPageDestination.CustomTab(index, uri, UUID.randomUUID().toString()))
                    }
                },
                { }
            )
    }

    /**
     * A deep link that is null, or that the parser maps to null or to Unknown, falls back to the
     * saved destination from userNavigationManager. For example, a link parsed to Destination.Home
     * opens the START tab and returns true. With a null link, the result depends on whether the
     * saved destination is Unknown.
     */
    private suspend fun handleDeeplink(deepLink: Uri?): Boolean {
        val deepLinkDestination = deepLink
            ?.let { deepLinkParser.parse(it)?.await() }
            ?.also { Timber.d("Deep link destination: $it") }
            ?.takeIf { it != Destination.Unknown }
        if (deepLinkDestination != null) {
            handleDestination(deepLinkDestination)
            return deepLinkDestination != Destination.Unknown
        }
        // Suspends until the navigation manager provides a destination.
        val launchDestination =
            userNavigationManager.awaitDestination()
        handleDestination(launchDestination)
        return launchDestination != Destination.Unknown
    }

    /**
     * Tab destinations become tab types, for example Search goes to ARCHIVE and Titles to
     * TITLE_PAGE. Replica destinations go to handleReplicaDestination with a sub-destination
     * and/or specifier tweaks, and LatestPublication first looks up the newest issue. Screen
     * destinations are emitted as they are, and Unknown is only logged.
     */
    private fun handleDestination(destination: Destination) {
        when (destination) {
            is TabDestination -> handleTabTypeLink(
                when (destination) {
                    Destination.Home -> TabPage.TabPageType.START
                    Destination.MyContent -> TabPage.TabPageType.MY_CONTENT
                    Destination.Podcast -> TabPage.TabPageType.PODCASTS
                    Destination.Search -> TabPage.TabPageType.ARCHIVE
                    Destination.Settings -> TabPage.TabPageType.SETTINGS
                    Destination.Titles -> TabPage.TabPageType.TITLE_PAGE
                }
            )
            is ReplicaDestination -> when (destination) {
                is Destination.CollectiveWork -> handleReplicaDestination(
                    destination.issueIdentifier,
                    ReplicaSubDestination.CollectiveWork
                )
                is Destination.ReplicaOverview -> handleReplicaDestination(
                    destination.issueIdentifier,
                    ReplicaSubDestination.Overview
                )
                is Destination.ReplicaSpread -> handleReplicaDestination(destination.issueIdentifier) {
                    // Spread links carry no sub-destination; they only set the spread and page
                    // numbers on the issue specifier.
                    setPage(destination.spreadNumber, destination.pageNumbers)
                }
                is Destination.Article -> handleReplicaDestination(
                    issueIdentifier = destination.issueIdentifier,
                    replicaSubDestination = ReplicaSubDestination.Article(destination.articleId)
                ) {
                    // Article links set both the Article sub-destination and the article id on the
                    // specifier.
                    setArticleId(destination.articleId)
                }
                is Destination.Publication -> handleReplicaDestination(destination.issueIdentifier)
                is Destination.LatestPublication -> openLatestIssue(destination.titleId)
            }
            is ScreenDestination -> startPageDestinationSubject.onNext(
                StartPageDestination.Screen(
                    destination
                )
            )
            Destination.Unknown -> Timber.d("Unknown destination")
        }
    }

    /**
     * Handles login and logout redirect links.
     *
     * @param intent Intent received when the app is opened from a redirect
     *
     * @return True if the intent was handled
     */
    private fun handleLogin(intent: Intent): Boolean {
        // Only the standard VIEW action and the second view action string are handled. Any other
        // action returns false straight away.
        if ((intent.action == Intent.ACTION_VIEW || intent.action == "org.chromium.arc.intent.action.VIEW")) {
            intent.data?.let { uri ->
                uri.lastPathSegment?.let { lastPathSegment ->
                    Timber.d("Redirect link: $uri")
                    // Branches are checked in order, so a segment equal to values in two branches
                    // takes the first one. A segment matching no branch falls through to return
                    // false.
                    when (lastPathSegment) {
                        "login", appVariantConfig.authRedirectLoginPathSuffix -> {
                            val code: String? = uri.getQueryParameter("code")
                            val state = uri.getQueryParameter("state")
                            // A missing or empty code only shows a snackbar, but the branch still
                            // returns true, so no other intent handler sees this redirect.
                            if (code.isNullOrEmpty()) {
                                SnackBarHelper.showSnackBar(
                                    appContext.getString(
                                        R.string.login_failed_general
                                    )
                                )
                            } else {
                                // state may be null and is passed on as it is.
                                AuthorityFactory.getAuthority()
                                    .handleLoginCodeFromRedirect(
                                        code,
                                        state
                                    )
                            }
                            return true
                        }
                        appVariantConfig.authRedirectLogoutPathSuffix -> {
                            AuthorityFactory.getAuthority()
                                .handleLogoutSuccessFromRedirect()
                            return true
                        }
                        "logout_error", appVariantConfig.authRedirectLogoutErrorPathSuffix -> {
                            SnackBarHelper.showSnackBar(
                                appContext.getString(
                                    R.string.logout_failed_general
                                )
                            )
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * The caller has already checked that the extra exists. The value must still be a TabPageType,
     * because a null result fails the !! with a NullPointerException. The typed
     * getSerializableExtra overload is used from API 34, and a cast is used below that.
     */
    private fun handleOpenTab(intent: Intent) {
        val openTab: TabPage.TabPageType? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            intent.getSerializableExtra(
                StartPageActivity.ARG_OPEN_TAB,
                TabPage.TabPageType::class.java
            )
        } else {
            intent.getSerializableExtra(StartPageActivity.ARG_OPEN_TAB) as? TabPage.TabPageType
        }
        handleTabTypeLink(openTab!!)
    }

    /**
     * Builds an issue specifier, applies f (identity by default), and emits a Replica destination
     * once fetch resolves the issue. The callback requires a non-null identifier and issue, or the
     * !! throws.
     */
    private fun handleReplicaDestination(
        issueIdentifier: IssueIdentifier,
        replicaSubDestination: ReplicaSubDestination? = null,
        f: IssueDownloadService.IssueSpecifier.() -> IssueDownloadService.IssueSpecifier = { this }
    ) {
        IssueDownloadService.forIssue(issueIdentifier)
            .f()
            .with { identifier, issue, partId, articleId, pageNr ->
                startPageDestinationSubject.onNext(
                    StartPageDestination.Replica(
                        identifier!!,
                        issue!!,
                        partId,
                        articleId,
                        pageNr,
                        replicaDestination = replicaSubDestination
                    )
                )
            }
            .fetch()
    }

    /**
     * Like handleCustomTabLink, this uses only the first model, and an Error first model does
     * nothing. Indices count the filtered tab list. For example, with tabs [START, ARCHIVE,
     * SETTINGS], ARCHIVE gives Tab(1). A type removed by toStartPageModelTabPages emits nothing.
     */
    private fun handleTabTypeLink(tabType: TabPage.TabPageType) {
        Timber.d("Opening tab $tabType")
        startPageUiState
            .firstElement()
            .ofType(StartPageModel.Success::class.java)
            .map { it.tabPagesModel.tabPages }
            .autoDispose(this)
            .subscribe(
                { tabs ->
                    val index = tabs.indexOfFirst { it.type == tabType }
                    if (index >= 0) {
                        Timber.d("Found tab $tabType at $index")
                        startPageDestinationSubject.onNext(StartPageDestination.Tab(index))
                    }
                },
                { }
            )
    }

    /**
     * @param intent
     * @return Returns true if a web view custom tab link is to be opened.
     */
    private fun handleWebContentDeepLink(intent: Intent): Boolean {
        // Reads an optional Uri extra and routes it like a push notification's custom tab. Every
        // intent that reaches this point without the extra logs a warning and returns false.
        val customTabBaseUri =
            IntentCompat.getParcelableExtra(
                intent,
                StartPageActivity.ARG_OPEN_CUSTOM_TAB,
                Uri::class.java
            )
        customTabBaseUri?.let { uri ->
            handleCustomTabLink(uri, intent.data)
            return true
        } ?: run {
            Timber.w("No custom tab link in the intent")
            return false
        }
    }

    /**
     * The first-launch steps run only until the app has started once, and they are awaited before
     * the child jobs below are launched. On later launches the children start at once. If the flow
     * is cancelled or a step throws, the finally block releases the mutex and setAppStartedBefore
     * is skipped, so the steps run again on the next launch.
     */
    private fun CoroutineScope.initLaunchFlow(): Job {
        val coroutineScope = this
        return coroutineScope.launch {
            if (!Preferences.hasAppStartedBefore()) {
                try {
                    initLaunchFlowNewStep {
                        // Wait for the first start page model before leaving the loading screen
                        startPageUiState.filter { it is StartPageModel.Success }.firstOrError().await()
                        // Returning false releases the mutex at once, so the next step follows
                        // without user action.
                        false
                    }
                    // Each step below emits its launch step for the view and pauses the flow
                    // until the view calls nextLaunchFlowStep(); a step that is not needed
                    // returns false and the flow moves straight on.
                    initLaunchFlowNewStep {
                        // Shown only when configured. Returning the same flag pauses the flow
                        // exactly when the step was shown.
                        if (appVariantConfig.showInstructions) {
                            _launchFlowSteps.value = StartPageLaunchStep.Instructions
                        }
                        appVariantConfig.showInstructions
                    }
                    initLaunchFlowNewStep {
                        // Only the first value of shouldShowTitlePicker is used here.
                        val showPicker = shouldShowTitlePicker().firstOrError().await()
                        if (showPicker) {
                            _launchFlowSteps.value = StartPageLaunchStep.TitlesPicker
                        }
                        showPicker
                    }
                    initLaunchFlowNewStep {
                        // Runtime notification permission exists only from Android 13.
                        val askPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                            !getAreNotificationsEnabled()
                        if (askPermission) {
                            _launchFlowSteps.value = StartPageLaunchStep.NotificationPermission
                        }
                        askPermission
                    }
                    initLaunchFlowNewStep {
                        // All four conditions must hold. Thanks to && short-circuiting, the
                        // suspending configuration read happens only when the first three are
                        // true.
                        val showSettings = !Preferences.userVisitedNotificationSettings() &&
                            getAreNotificationsEnabled() &&
                            notificationSettingsManager.notificationSettings.value.topics.isNotEmpty() &&
                            configurationRepository.configuration.first().pushNotification.showTopicsToNewUsers
                        if (showSettings) {
                            _launchFlowSteps.value = StartPageLaunchStep.NotificationSettings
                        }
                        showSettings
                    }
                    // Wait until the last step has been released
                    if (launchFlowMutex.isLocked) {
                        // lock() suspends until the view releases the last shown step. For
                        // example: NotificationSettings is shown and holds the mutex, this call
                        // suspends, nextLaunchFlowStep unlocks it (the flow is not finished yet),
                        // this call takes the lock, and finally releases it.
                        launchFlowMutex.lock()
                    }
                } finally {
                    // Also runs on cancellation or a failing step, so the mutex is never left
                    // held. That keeps nextLaunchFlowStep from acting on a stale lock.
                    if (launchFlowMutex.isLocked) {
                        launchFlowMutex.unlock()
                    }
                }
                // Reached only when the steps finished normally.
                Preferences.setAppStartedBefore(true)
            }
            // Every model, Error included, replaces the launch step with StartPage(model). From
            // the first one on, getLaunchFlowFinished is true.
            launch {
                // These run as children of the launch job, after the first-launch steps or
                // straight away on later launches.
                startPageUiState.asFlow().collect { model ->
                    _launchFlowSteps.value = StartPageLaunchStep.StartPage(model)
                }
            }
            // Sends one thumbnail reload after the first model or title update.
            launch {
                startPageViewUpdatedFlow.firstOrError().await()
                reloadThumbnailsIfNeeded()
            }
            // fetchUserInfo starts its own IO coroutine, so this child finishes immediately.
            launch {
                fetchUserInfo()
            }
            launch {
                // A new configuration that needs the consent intro (its consent module changed)
                // asks the view to show it.
                ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges().asFlow().collect {
                    displayConsentIntroSubject.onNext(ConsentManagementModuleHolder.shouldDisplayConsentIntroDialog())
                }
            }
            launch {
                // The picker is offered again whenever the titles offer a choice and none is made.
                shouldShowTitlePicker().asFlow().collect { shouldShow ->
                    if (shouldShow) openSelectedTitlePickerSubject.onNext(true)
                }
            }
        }
    }

    /**
     * Runs a launch flow step once the previous step has been released. A step that returns
     * true keeps the flow paused until [nextLaunchFlowStep] is called.
     */
    private suspend fun initLaunchFlowNewStep(step: suspend () -> Boolean) {
        // Suspends while the previous step still holds the mutex. For example, Instructions
        // returns true and keeps the lock, so the title-picker step waits here until
        // nextLaunchFlowStep runs. A step returning false unlocks at once.
        launchFlowMutex.lock()
        // The isLocked check matters because the view may call nextLaunchFlowStep while step() is
        // still running, and unlocking an already unlocked Mutex throws IllegalStateException.
        if (!step() && launchFlowMutex.isLocked) {
            launchFlowMutex.unlock()
        }
    }

    /**
     * Asks for one latest issue and opens the first entry. An unsuccessful result or an empty list
     * only logs a warning.
     */
    private fun openLatestIssue(titleId: Int) {
        issueManager
            .requestLatestIssuesStream(titleId, 1)
            .autoDispose(this)
            .subscribe { listDataResult ->
                if (listDataResult.indicatesSuccess() && listDataResult.data.isNotEmpty()) {
                    handleReplicaDestination(listDataResult.data[0].identifier)
                } else {
                    Timber.w("No latest issue found for title $titleId")
                }
            }
    }

    /**
     * True only when user title selection is supported and no title has been chosen. getUserTitle
     * is read again on each emission.
     */
    private fun shouldShowTitlePicker(): Observable<Boolean> {
        return titleManager.supportsUserSelectedTitle()
            .map { selectedTitleSupported ->
                selectedTitleSupported && titleManager.getUserTitle() is UserTitleSelection.NotSelected
            }
    }

    /**
     * Either condition is enough to trigger a fetch.
     */
    private fun shouldUserInfoBeUpdated(): Boolean {
        return storedUserInfoIsOlderThanADay() || appVersionChangedSinceLastUserInfoWasFetched()
    }

    /**
     * Runs deleteOldIssues on every Success model that has a collective work mode, not just once.
     */
    private fun CoroutineScope.startDeleteOldIssuesJob(): Job = launch {
        startPageUiState
            .asFlow()
            .filterIsInstance<StartPageModel.Success>()
            .filter { it.collectiveWorkMode != null }
            .collect {
                IssueDownloadService.deleteOldIssues()
            }
    }

    /**
     * An Error config becomes an Error model carrying the same error. For a Success, the titles
     * tab is kept only when titlePage.enabled is exactly true, so a null page counts as false. The
     * first argument records whether a start page is set. The top bar colors are computed once and
     * shared by the tab pages and the model.
     */
    private fun startPageConfigToStartPageModel(startPageConfig: StartPageConfiguration): StartPageModel {
        return when (startPageConfig) {
            is StartPageConfiguration.Error -> StartPageModel.Error(startPageConfig.error)
            is StartPageConfiguration.Success -> {
                val displayTitlesPage =
                    startPageConfig.titlePage?.enabled == true

                val themeTopBarColorConfiguration =
                    startPageConfig.themeTopBarColor.themeTopBarColorConfiguration()
                val topBarTextColorConfiguration =
                    startPageConfig.themeTopBarTextColor.topBarTextColorConfiguration()

                StartPageModel.Success(
                    startPageConfig.startPage != null,
                    StartPageModel.Success.TabPagesModel(
                        startPageConfig.tabPages.toStartPageModelTabPages(
                            displayTitlesPage,
                            themeTopBarColorConfiguration,
                            topBarTextColorConfiguration
                        ),
                        ColorConfiguration(
                            colorString = startPageConfig.tabBarBackgroundColor,
                            defaultColorRes = se.synenia.media.reader.R.color.tabbarBackgroundDefault
                        ),
                        ColorConfiguration(
                            colorString = startPageConfig.tabBarSelectedTextColor,
                            defaultColorRes = se.synenia.media.reader.R.color.tabbarSelectedItemTextDefault
                        )
                    ),
                    themeTopBarColorConfiguration,
                    startPageConfig.hasProducts,
                    startPageConfig.inAppProducts,
                    startPageConfig.isLoginModuleExternal,
                    startPageConfig.collectiveWorkMode
                ).also {
                    lastModel = it
                }
            }
        }
    }

    /**
     * For example, a check date two days ago is before yesterday and gives true, while a check
     * date exactly one day ago gives false.
     */
    private fun storedUserInfoIsOlderThanADay(): Boolean {
        // True if the user info was last checked more than a day ago
        return Preferences.getUserCheckDate().isBefore(
            LocalDate.now().minusDays(1)
        )
    }

    /**
     * Keeps the configured order but drops UNKNOWN tabs, and drops TITLE_PAGE unless it should be
     * displayed. Tab(index) destinations refer to positions in this filtered list.
     */
    private fun List<DomainTabPage>.toStartPageModelTabPages(
        shouldDisplayTitlesPage: Boolean,
        themeTopBarBackgroundColor: ColorConfiguration,
        themeTopBarTextColor: ColorConfiguration
    ): List<TabPage> {
        val tabPagesToUse = filter { tabPage ->
            when (tabPage.type) {
                DomainTabPage.TabPageType.UNKNOWN -> false
                DomainTabPage.TabPageType.TITLE_PAGE -> shouldDisplayTitlesPage
                else -> true
            }
        }

        return tabPagesToUse.startPageTabPagesFromDomainModels(
            appContext,
            themeTopBarBackgroundColor,
            themeTopBarTextColor
        )
    }

    /**
     * Every model switches the stream. A Success subscribes to the destination subject, which
     * replays its latest value, and an Error delivers nothing until the next Success. doOnEach
     * overwrites each destination with EmptyStartPageDestination before it is passed on, and the
     * filter drops that marker. As a result, a new model or a resubscription does not redeliver a
     * consumed destination. serialize() keeps downstream calls serialized.
     */
    fun consumeStartPageDestination(): Observable<StartPageDestination> {
        return startPageUiState
            .switchMap { startPageModel ->
                if (startPageModel is StartPageModel.Success) {
                    startPageDestinationSubject
                        .filter { it !is EmptyStartPageDestination }
                        .doOnEach { startPageDestinationSubject.onNext(EmptyStartPageDestination) }
                } else {
                    Observable.empty<StartPageDestination>()
                }
            }
            .serialize()
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Deletion is continuous only if the last Success model says so. Before any Success it is
     * false.
     */
    fun deleteIssue(issueIdentifier: IssueIdentifier) {
        issueManager.deleteDownloadedIssue(
            issueIdentifier,
            lastModel?.collectiveWorkMode == CollectiveWorkMode.Continuous
        )
    }

    /**
     * onViewResume passes false and retryClicked passes true.
     */
    fun fetchAppConfig(fromRefresh: Boolean) {
        configurationRepository.refresh(fromRefresh)
    }

    fun getAreNotificationsEnabled(): Boolean {
        return notificationSettingsManager.areNotificationsEnabled.value
    }

    /**
     * True once any StartPage step has been set, whatever model it carries.
     */
    fun getLaunchFlowFinished(): Boolean = _launchFlowSteps.value is StartPageLaunchStep.StartPage

    /**
     * Handlers are tried in order and the first that returns true stops the chain, though
     * handleFCM may already have pushed Tab(0) while returning false. For example, a plain launch
     * intent without data: handleFCM emits Tab(0) and returns false, there is no custom tab or tab
     * extra, and handleDeeplink(null) then uses the saved destination.
     */
    fun handleIntent(intent: Intent) {
        viewModelScope.launch {
            val handled = when {
                handleLogin(intent) -> true
                handleFCM(intent) -> true
                handleWebContentDeepLink(intent) -> true
                intent.hasExtra(StartPageActivity.ARG_OPEN_TAB) -> {
                    handleOpenTab(intent)
                    true
                }
                else -> handleDeeplink(intent.data)
            }
            // The saved last destination is used once: dropped when an intent took the user
            // somewhere.
            if (handled) {
                userNavigationManager.clear()
            }
        }
    }

    /**
     * Does nothing once the flow has finished or when no step holds the lock. Each call releases
     * at most one waiting step.
     */
    fun nextLaunchFlowStep() {
        if (!getLaunchFlowFinished() && launchFlowMutex.isLocked) {
            launchFlowMutex.unlock()
        }
    }

    /**
     * Config is refreshed with fromRefresh false, and the user info fetch is throttled by
     * shouldUserInfoBeUpdated.
     */
    fun onViewResume() {
        fetchAppConfig(fromRefresh = false)
        fetchCustomStrings()
        fetchUserInfo()
    }

    /**
     * Dropped if no view is subscribed at that moment.
     */
    fun reloadThumbnailsIfNeeded() =
        reloadThumbnailsIfNeededSubject.onNext(true)

    /**
     * The scope for every autoDispose(this) call in this class is resolved from this object's own
     * lifecycle.
     */
    override fun requestScope(): CompletableSource = LifecycleScopes.resolveScopeFromLifecycle(this)

    fun retryClicked() {
        fetchAppConfig(fromRefresh = true)
    }

    /**
     * Shows the purchase or subscription dialog, or starts the login.
     */
    fun showAccessDialog(issueInfo: IssueInfo?, retryCallback: Runnable) {
        // With no issue: a logged-out user is sent to login, and a logged-in one only gets a log
        // entry. With an issue and products: the first active product that includes the title
        // shows the purchase dialog. Otherwise a logged-in user gets the subscription dialog, an
        // external login module shows purchase, and anyone else goes to login. Without products:
        // logged out goes to login, logged in gets subscription. For example, title 5 with
        // products [inactive incl. 5, active {3}], logged out and internal login, leads to login.
        if (issueInfo == null) {
            if (!userManager.isLoggedIn()) {
                AuthorityFactory.getAuthority().login(retryCallback)
            } else {
                Timber.wtf("Access dialog requested without an issue for a logged in user")
            }
        } else {
            // If the start page has in-app products and an active one includes the title, show the purchase dialog
            if (lastModel != null && lastModel?.hasProducts == true) {
                (lastModel?.inAppProducts ?: emptyList()).forEach { product ->
                    if (product.active) {
                        // Only active products count. An inactive product that includes the title
                        // is skipped.
                        if (product.titleIds.contains(issueInfo.titleId)) {
                            uiEventsSubject.value =
                                StartPageUiEvent(
                                    ShowPurchaseDialog(
                                        issueInfo,
                                        retryCallback
                                    )
                                )
                            return
                        }
                    }
                }
                // No active product includes the current title
                if (userManager.isLoggedIn()) {
                    uiEventsSubject.value = StartPageUiEvent(ShowSubscriptionDialog)
                } else if (lastModel?.isLoginModuleExternal == true) {
                    uiEventsSubject.value =
                        StartPageUiEvent(
                            ShowPurchaseDialog(
                                issueInfo,
                                retryCallback
                            )
                        )
                } else {
                    AuthorityFactory.getAuthority().login(retryCallback)
                }
            } else if (!userManager.isLoggedIn()) {
                AuthorityFactory.getAuthority().login(retryCallback)
            } else {
                uiEventsSubject.value = StartPageUiEvent(ShowSubscriptionDialog)
            }
        }
    }

    /**
     * Reports only whether user title selection is supported. Unlike shouldShowTitlePicker, it
     * does not check whether a title is already chosen.
     */
    fun showTitlePicker(): Observable<Boolean> {
        return titleManager
            .supportsUserSelectedTitle()
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The result is ignored, and the subscription ends with this ViewModel's scope.
     */
    fun transferTitles() {
        titleManager
            .transferFavorites()
            .autoDispose(this)
            .subscribe()
    }

    /**
     * The mutable holder is exposed only as read-only LiveData.
     */
    fun uiEvents(): LiveData<StartPageUiEvent> = uiEventsSubject

    /**
     * Covers every side effect carried by a StartPageUiEvent: dialogs and notification-settings
     * save errors.
     */
    sealed interface StartPageSideEffect
    /**
     * Keeps the issue and the callback so the dialog can retry access after a purchase.
     */
    data class ShowPurchaseDialog(
        val issueInfo: IssueInfo,
        val retryCallback: Runnable
    ) : StartPageSideEffect

    data object ShowSubscriptionDialog : StartPageSideEffect

    data object ShowNotificationSettingsSaveTopicsError : StartPageSideEffect
    data object ShowNotificationSettingsSaveAutoDownloadsError : StartPageSideEffect
    data object ShowNotificationSettingsSaveError : StartPageSideEffect

    /**
     * Wraps each side effect in a UiOneTimeEvent before it is posted to uiEvents.
     */
    data class StartPageUiEvent(val sideEffect: StartPageSideEffect) : UiOneTimeEvent<StartPageSideEffect>(
        sideEffect
    )

    /**
     * The marker stored in the destination subject after a destination has been consumed.
     * consumeStartPageDestination filters it out.
     */
    data object EmptyStartPageDestination : StartPageDestination
}
