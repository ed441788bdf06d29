/*
 * Keeps the app configuration in one MutableStateFlow and derives every other stream from it:
 * coroutine flows, RxJava Observables, and the API configuration and client. At construction the
 * stored JSON is decoded and published. fetchConfig then fetches over the current client unless
 * the stored copy is fresh, and either publishes the result or records the failure; refresh runs
 * fetchConfig on the app scope. Publishing also hands the media host and the consent settings to
 * their callbacks. The client follows the configuration's context token settings, so a published
 * configuration that changes them replaces the client that later fetches use.
 */
package se.synenia.repository.configuration

import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import se.synenia.prenly.domain.configuration.model.ArchiveConfiguration
import se.synenia.prenly.domain.configuration.model.HomePageConfiguration
import se.synenia.prenly.domain.configuration.model.StartPageConfiguration
import se.synenia.prenly.domain.model.color.ThemeConfig
import se.synenia.media.reader.ui.themeConfig
import se.synenia.prenly.domain.configuration.model.TitlePageConfiguration
import se.synenia.prenly.domain.consentmanagement.Cmp
import se.synenia.prenly.domain.model.Auth
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.OAuth2AuthorizationCode
import se.synenia.prenly.domain.model.Spid
import se.synenia.prenly.domain.model.TitleOverviewConfiguration
import se.synenia.prenly.domain.model.UserPreferredTitle
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig
import se.synenia.prenlyapi.api.ContextTokenInfo
import se.synenia.prenlyapi.api.PrenlyApiConfiguration
import se.synenia.prenlyapi.api.PrenlyApiConfigurationProvider
import se.synenia.prenlyapi.api.PrenlyRestApiImpl
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import se.synenia.repository.ApiConfiguration
import se.synenia.repository.ApiFactory
import se.synenia.repository.StorageUtilsProvider
import se.synenia.storage.model.appconfig.AppConfigurationStorage
import timber.log.Timber
import unnamed.AppConfig
import unnamed.AppConfigMapper
import unnamed.AppConfigMappers
import unnamed.ErrorMappers

/**
 * The app configuration: read back from storage at start, fetched from the content server, and
 * published to the app. It also owns the API client, which follows the configuration's context
 * token settings.
 */
class ConfigurationRepository(
    val userStore: StorageUtilsProvider,
    private val mediaHostHandler: MediaHostHandler,
    private val cmpUpdater: CmpUpdater,
    private val apiConfiguration: ApiConfiguration,
    val sessionStore: AppVariantConfig,
    val titleCache: TitleCacheUpdateTrigger,
    private val contextTokenStorage: ContextTokenStorageProvider,
    private val appCoroutineScope: CoroutineScope,
) {
    /**
     * Given the media host of each published configuration that has one.
     */
    fun interface MediaHostHandler {
        fun setMediaHost(mediaHost: String)
    }

    /**
     * Given the CMP settings of every published configuration.
     */
    fun interface CmpUpdater {
        fun newCmpConfig(cmp: Cmp)
    }

    fun interface MissingAppConfigHandler {
        fun handleMissingAppConfig()
    }

    fun interface TitleCacheUpdateTrigger {
        fun forceTitleCacheUpdate()
    }

    /**
     * The current configuration; null until one has been read from storage or fetched.
     */
    val configurationState = MutableStateFlow<AppConfig?>(null)

    /**
     * The same flow as configurationState, typed read-only so holders can't set it.
     */
    val configFlow: StateFlow<AppConfig?> = configurationState

    /**
     * Skips the initial null, so collectors wait until a configuration exists and then get the
     * latest one as it changes.
     */
    val configuration: Flow<AppConfig> = configurationState.filterNotNull()

    /**
     * The same values as an RxJava Observable; each subscription collects the flow anew.
     */
    val configStream: Observable<AppConfig> = configuration.asObservable()

    /** The archive part of the current configuration; null until there is one. */
    val archiveConfiguration: Flow<ArchiveConfiguration?> = configurationState.map { config ->
        config?.let { ArchiveConfiguration(it.isArchiveSearchAvailable, it.archiveTitleSingleSelect, it.archiveDatepickerEarliestDate, it.collectiveWorkMode) }
    }

    /**
     * Drops the nulls of archiveConfiguration, because an RxJava Observable can't emit null.
     */
    val archiveConfigurationStream: Observable<ArchiveConfiguration> = archiveConfiguration.filterNotNull().asObservable()

    /**
     * The same object as userStore under a second name.
     */
    val configurationCache: StorageUtilsProvider = userStore

    /** The theme of the current configuration (top bar, tab bar and button colours). */
    @JvmField
    val theme: Observable<ThemeConfig> = configStream.map { it.themeConfig }

    /**
     * Whether the configuration turns favorite titles on (my content's favorites tab, the favorite toggles).
     */
    val supportsFavoritesStream: Observable<Boolean> = configStream.map { it.favorites.titlesEnabled }.distinctUntilChanged()

    /**
     * The failure of the last fetch and whether that fetch was forced; null after a successful one.
     */
    private val fetchFailure = MutableStateFlow<Pair<Throwable, Boolean>?>(null)

    /** Whether the last fetch was refused with app_version_deprecated: this version may not run any more. */
    val appVersionDeprecated = MutableStateFlow(false)

    /**
     * The home tab's start page and checksum, with the failure of the last fetch; nothing until a
     * configuration or a failure is there.
     */
    val homePageConfiguration: Observable<HomePageConfiguration> = combine(configurationState, fetchFailure) { config, failure ->
        if (config == null && failure == null) null
        else HomePageConfiguration(config?.startPage, config?.startPageChecksum, failure?.first, failure?.second ?: false)
    }.filterNotNull().asObservable()

    /**
     * Emits only when the auth module differs, by equals, from the last one. It emits nothing
     * while there is no configuration or the configuration has no auth.
     */
    val authModuleUpdates: Observable<Auth> = configurationState.mapNotNull { it?.auth }.distinctUntilChanged().asObservable()

    /**
     * The API configuration with the context token settings of the current app configuration.
     */
    val configurationProvider: PrenlyApiConfigurationProvider = object : PrenlyApiConfigurationProvider {
        // A null apiUrl becomes an empty string. Because of distinctUntilChanged, a configuration
        // with the same token settings builds no new API configuration. Before the first
        // configuration arrives, the value has no context token info.
        override val apiConfigFlow: StateFlow<PrenlyApiConfiguration> = configurationState
            .map { it?.contextToken?.let { token -> ContextTokenInfo(token.enabled, token.apiUrl ?: "") } }
            .distinctUntilChanged()
            .map { apiConfigurationWith(it) }
            .stateIn(appCoroutineScope, SharingStarted.Eagerly, apiConfigurationWith(null))
    }

    /**
     * The API client for the current API configuration.
     */
    val configStore: ApiFactory = object : ApiFactory {
        // A new client is requested each time the API configuration changes. The initial value is
        // built from the current API configuration, so restApi.value can be used before any
        // emission.
        override val restApi: StateFlow<PrenlyRestApiImpl> = configurationProvider.apiConfigFlow
            .map { PrenlyRestApiImpl.getInstance(it, contextTokenStorage) }
            .stateIn(
                appCoroutineScope,
                SharingStarted.Eagerly,
                PrenlyRestApiImpl.getInstance(configurationProvider.apiConfigFlow.value, contextTokenStorage)
            )
    }

    /**
     * The purchase flag is true when any in-app product is active, and the login flag is true only
     * for the OAuth2 authorization-code and SPiD modules. doOnNext hands each Success to
     * AppConfigMapper(this) without changing what is emitted.
     */
    val startPageObservable: Observable<StartPageConfiguration> = configStream
        .map<StartPageConfiguration> { config ->
            StartPageConfiguration.Success(
                config.startPage,
                config.titlePage,
                config.tabPages,
                config.topBarBackgroundColor,
                config.topBarTextColor,
                config.tabBarBackgroundColor,
                config.tabBarSelectedTextColor,
                config.inAppProducts.any { it.active },
                config.inAppProducts,
                config.auth is OAuth2AuthorizationCode || config.auth is Spid,
                config.collectiveWorkMode
            )
        }
        .doOnNext(AppConfigMapper(this))

    /** What the title page needs; the configuration sets no error text colour, so it is null. */
    val titlePageConfiguration: Observable<TitlePageConfiguration> = configStream.map { config ->
        TitlePageConfiguration(
            config.favorites.titlesEnabled,
            null,
            config.inAppProducts.any { it.active },
            config.inAppProducts,
            config.auth is OAuth2AuthorizationCode || config.auth is Spid,
            ThemeConfig.TopBarColors(config.topBarBackgroundColor, config.topBarTextColor),
            config.collectiveWorkMode
        )
    }

    /** How the title picker lists the titles. */
    val userPreferredTitle: Observable<UserPreferredTitle> = configStream.map { it.userPreferredTitle }

    /** What the titles overview needs. */
    val configurationStream: Observable<TitleOverviewConfiguration> = configStream.map { config ->
        TitleOverviewConfiguration(
            config.favorites.titlesEnabled,
            ThemeConfig.TopBarColors(config.topBarBackgroundColor, config.topBarTextColor)
        )
    }

    /**
     * Runs after every property above is initialised, so the derived flows and the API client
     * already exist when the stored configuration is published.
     */
    init {
        readStoredConfig()?.let { publish(it) }
    }

    /**
     * Kotlin delegation forwards every member to apiConfiguration except contextTokenInfo, which
     * is fixed when the object is created. A changed token setting therefore needs a new object,
     * and apiConfigFlow makes one.
     */
    private fun apiConfigurationWith(contextTokenInfo: ContextTokenInfo?): PrenlyApiConfiguration =
        object : PrenlyApiConfiguration by apiConfiguration {
            override val contextTokenInfo: ContextTokenInfo? = contextTokenInfo
        }

    /**
     * A stored configuration that can't be parsed is removed, so it is not read again.
     */
    private fun readStoredConfig(): AppConfig? {
        // A missing or empty stored string returns null and clears nothing.
        val json = userStore.readStoredAppConfig()?.takeIf { it.isNotEmpty() } ?: return null
        return try {
            // Both decoding the JSON into AppConfigurationStorage and mapping it to AppConfig can
            // throw, and the catch covers both.
            AppConfigMappers.toAppConfig(Json.decodeFromString(AppConfigurationStorage.serializer(), json))
        } catch (e: Exception) {
            Timber.e(e, "Couldn't parse the stored app configuration, removing it")
            // Clearing keeps the next start from failing on the same JSON. The state stays null
            // until a fetch succeeds.
            userStore.clearStoredAppConfig()
            null
        }
    }

    /**
     * Called by init with the stored configuration and by fetchConfig with a fetched one.
     */
    private fun publish(config: AppConfig) {
        configurationState.value = config
        // The handler is called only when the configuration names a media host, whereas the CMP
        // updater is called on every publish.
        config.mediaHost?.let { mediaHostHandler.setMediaHost(it) }
        cmpUpdater.newCmpConfig(config.cmp)
    }

    /**
     * Fresh means stored under this app version code and less than an hour old; the Int is widened
     * to compare with the Long versionCode. Example: stored 30 minutes ago is fresh, while stored
     * 60 minutes ago gives an age of 3600000, which is not below the limit, so it is stale. A
     * stored time later than the clock gives a negative age, which counts as fresh.
     */
    private fun isCacheFresh(): Boolean =
        userStore.readStoredAppConfigVersionCode().toLong() == sessionStore.versionCode &&
            System.currentTimeMillis() - userStore.readAppConfigStoredMillis() < CACHE_VALIDITY_MS

    /**
     * Fetches the configuration unless a fresh one is stored (or forceRefresh is set). Returns
     * whether the app has a configuration to run with: a failed fetch keeps the one it has.
     */
    suspend fun fetchConfig(forceRefresh: Boolean): Boolean = withContext(Dispatchers.IO) {
        // The network is skipped only when all three hold: no force, a configuration in memory and
        // a fresh stored copy. With nothing in memory the fetch always runs.
        if (!forceRefresh && configurationState.value != null && isCacheFresh()) {
            return@withContext true
        }
        try {
            // blockingFirst holds this IO thread until the first item arrives, or rethrows the
            // error. A result that is not an AppConfig fails the cast and is handled as a failed
            // fetch below.
            val config = configStore.restApi.value.appConfiguration()
                .map(AppConfigMapper(this@ConfigurationRepository))
                .blockingFirst() as AppConfig
            publish(config)
            // Clearing the failure stops homePageConfiguration from reporting it;
            // appVersionDeprecated is left as it was.
            fetchFailure.value = null
        } catch (e: Exception) {
            Timber.w(e, "Couldn't fetch the app configuration")
            // The configuration in memory is kept. The pair records whether this fetch was forced,
            // and homePageConfiguration passes that on.
            fetchFailure.value = e to forceRefresh
            // Set on every failure: true only when the error maps to AppVersionDeprecatedError,
            // and false for any other.
            appVersionDeprecated.value = ErrorMappers.toDataError(e) is HttpError.AppVersionDeprecatedError
        }
        // True when the app has any configuration, so a failed fetch still returns true if a
        // stored or earlier one is there. It is false only when nothing has loaded yet.
        configurationState.value != null
    }

    fun refresh(fromRefresh: Boolean) {
        // The Boolean result is dropped; failures show only through homePageConfiguration and
        // appVersionDeprecated.
        appCoroutineScope.launch { fetchConfig(fromRefresh) }
    }

    private companion object {
        /**
         * 60 × 60 × 1000 = 3600000 ms, written as a Long so the age subtraction stays in Long.
         */
        const val CACHE_VALIDITY_MS = 60 * 60 * 1000L
    }
}
