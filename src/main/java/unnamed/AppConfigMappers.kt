/*
 * Converts the app configuration between the server's transfer objects, the domain AppConfig and
 * the stored AppConfigurationStorage. AppConfigStorageMapper.toStorage walks an AppConfig field by
 * field, and AppConfigMappers.toAppConfig reverses it, filling defaults for missing stored blocks
 * and always setting fromServer to false. Both hand the start page to StartPageStorageMapper,
 * which carries most parts over as a JSON tree through the shared storageJson. Settings with
 * several kinds, such as auth, CMP, statistics modules and forced login, are matched by subtype. A
 * kind with no stored form becomes null, Disabled, List or an unknown module, and reads back as a
 * default.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import se.synenia.prenly.domain.configuration.model.ButtonConfiguration
import se.synenia.prenly.domain.configuration.model.ForceLoginConfiguration
import se.synenia.prenly.domain.configuration.model.PodcastConfiguration
import se.synenia.prenly.domain.consentmanagement.Cmp
import se.synenia.prenly.domain.consentmanagement.FeatureByPurpose
import se.synenia.prenly.domain.consentmanagement.NoCmp
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp
import se.synenia.prenly.domain.consentmanagement.UsercentricsCmp
import se.synenia.prenly.domain.model.AppConfigFavorites
import se.synenia.prenly.domain.model.AppConfigSettings
import se.synenia.prenly.domain.model.Auth
import se.synenia.prenly.domain.model.CollectiveWorkMode
import se.synenia.prenly.domain.model.ContextToken
import se.synenia.prenly.domain.model.InAppProduct
import se.synenia.prenly.domain.model.OAuth2AuthorizationCode
import se.synenia.prenly.domain.model.PushNotification
import se.synenia.prenly.domain.model.Spid
import se.synenia.prenly.domain.model.StartPageData
import se.synenia.prenly.domain.model.TitlePage
import se.synenia.prenly.domain.model.UserPass
import se.synenia.prenly.domain.model.UserPreferredTitle
import se.synenia.prenly.domain.model.color.ThemeConfig
import se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams
import se.synenia.prenly.domain.model.startpage.IssueFilter
import se.synenia.prenly.domain.model.startpage.StartPagePartWebContent
import se.synenia.prenly.domain.model.StartPageLayout
import se.synenia.prenly.domain.model.startpage.BannerImage
import se.synenia.prenly.domain.model.startpage.StartPagePart
import se.synenia.prenly.domain.model.startpage.StartPagePartBanner
import se.synenia.prenly.domain.model.startpage.StartPageTopBar
import se.synenia.prenly.domain.model.startpage.banner.BannerParams
import se.synenia.prenly.domain.model.startpage.banner.BannerTarget
import se.synenia.prenly.domain.model.startpage.TabPage
import se.synenia.prenly.domain.reporting.model.PrenlyticsStatisticsModule
import se.synenia.prenly.domain.reporting.model.PulseStatisticsModule
import se.synenia.prenly.domain.reporting.model.Statistics
import se.synenia.prenly.domain.serialization.defaultJson
import se.synenia.prenlyapi.api.model.appconfig.FeatureByPurposeTO
import se.synenia.storage.model.appconfig.AppConfigurationStorage
import se.synenia.storage.model.appconfig.CmpStorageModel
import se.synenia.storage.model.appconfig.StatisticsModule
import se.synenia.storage.model.appconfig.UnknownStatisticsModule
import se.synenia.prenlyapi.api.model.appconfig.TabPage as TabPageTO
import se.synenia.prenlyapi.api.model.startpage.CarouselStartPageComponentParams as CarouselParamsTO
import se.synenia.storage.model.appconfig.StartPageData as StorageStartPageData
import se.synenia.storage.model.appconfig.StartPageLayout as StorageStartPageLayout
import se.synenia.storage.model.startpage.BannerImage as StorageBannerImage
import se.synenia.storage.model.startpage.StartPagePart as StorageStartPagePart
import se.synenia.storage.model.startpage.StartPagePartBanner as StorageStartPagePartBanner
import se.synenia.storage.model.startpage.StartPageTopBar as StorageStartPageTopBar
import se.synenia.storage.model.startpage.banner.BannerParams as StorageBannerParams
import se.synenia.storage.model.startpage.banner.BannerTarget as StorageBannerTarget
import se.synenia.storage.model.appconfig.TabPage as StorageTabPage

/*
 * The app configuration between its three forms: the server's TOs, the domain AppConfig and the
 * stored AppConfigurationStorage.
 */

object CmpMappers {
    /**
     * Copies the four purpose flags by position, so the argument order must match
     * FeatureByPurpose's constructor.
     */
    @JvmStatic
    fun toFeatureByPurpose(to: FeatureByPurposeTO) = FeatureByPurpose(to.necessary, to.functional, to.analytical, to.marketing)

    /**
     * Features this app does not know are left out.
     */
    @JvmStatic
    fun toIdsByFeature(idsByFeature: Map<String, List<String>>): Map<Cmp.Feature, List<String>> =
        idsByFeature.mapNotNull { (id, ids) -> Cmp.Feature.entries.find { it.id == id }?.let { it to ids } }.toMap()
}

object ConfigMappers {
    /**
     * Matched by enum constant name, so valueOf throws IllegalArgumentException when the domain
     * enum lacks a name the transfer enum has.
     */
    @JvmStatic
    fun predefinedIcon(icon: TabPageTO.Icon.Predefined): TabPage.Icon.Predefined = TabPage.Icon.Predefined.valueOf(icon.name)

    @JvmStatic
    fun toCarouselParams(params: CarouselParamsTO?): CarouselStartPageComponentParams {
        // A null params object is replaced by a default CarouselParamsTO, so a result always
        // exists, built from that class's default values.
        val p = params ?: CarouselParamsTO()
        // Arguments are positional and must follow the constructor's order. Null titles become an
        // empty list, and issue filters map to IssueFilter. The two title id lists are copied into
        // HashSets, collapsing duplicates, while null stays null.
        return CarouselStartPageComponentParams(
            p.header, p.description, p.cellHeader, p.cellSubheader, p.titles ?: emptyList(), p.useUserPreferredTitle,
            p.showPartsForUserPreferredTitle, p.showInsertsForUserPreferredTitle, p.startIndex, p.issueLimit,
            p.numberOfDays, p.startDay, p.issues?.map { IssueFilter(it.interval, it.amount) }, p.backgroundColor,
            p.backgroundColorCell, p.textColorHeader, p.textColorDescription, p.textColorCell, p.textColorCellHeader,
            p.textColorCellSubheader, p.size, p.showPartsForTitles?.let { HashSet(it) },
            p.showInsertsForTitles?.let { HashSet(it) }, p.useFavoriteTitles, p.showPartsForFavoriteTitles,
            p.showInsertsForFavoriteTitles, p.showIssueDownloadButton, p.isCountIssuesPerTitle
        )
    }
}

/**
 * The start page is stored in the same JSON form the domain model reads, so its parts are carried
 * over through that form. Banner images are mapped by hand: the domain keeps their device config as
 * an object, the storage as its size class.
 */
private val storageJson = Json {
    // Unknown keys are skipped, so a field present in one model but not the other does not make
    // decoding fail.
    ignoreUnknownKeys = true
    // Uses the domain's serializers module, so any contextual or polymorphic serializers
    // registered there also apply to these conversions.
    serializersModule = se.synenia.prenly.domain.serialization.serializersModule
}

private object StartPageStorageMapper {
    /**
     * Colors and the background image are copied directly, while the top bar and every non-banner
     * part go through convert. A field named differently in the two models is dropped on the way,
     * because unknown keys are ignored.
     */
    fun toStorage(startPage: StartPageData) = StorageStartPageData(
        startPage.backgroundColor,
        startPage.primaryColor,
        startPage.secondaryColor,
        startPage.backgroundImage,
        startPage.topBar?.let { convert(it, StartPageTopBar.serializer(), StorageStartPageTopBar.serializer()) },
        startPage.layout?.let { layout ->
            StorageStartPageLayout(layout.type, layout.parts.map { part ->
                if (part is StartPagePartBanner) {
                    StorageStartPagePartBanner(part.params?.let { params ->
                        StorageBannerParams(
                            params.images.map { StorageBannerImage(it.sizeClass, it.sizeClass, it.source) },
                            params.target?.let { convert(it, BannerTarget.serializer(), StorageBannerTarget.serializer()) },
                            params.altText
                        )
                    })
                } else {
                    // Any other part is encoded with the domain part serializer and decoded with
                    // the storage one; a stored shape it cannot fit makes the decode throw a
                    // SerializationException.
                    convert(part, StartPagePart.serializer(), StorageStartPagePart.serializer())
                }
            })
        }
    )

    /**
     * The reverse of toStorage. It reads the stored layout's cleanedParts and copies the mapped
     * parts into an ArrayList for StartPageLayout.
     */
    fun toDomain(startPage: StorageStartPageData) = StartPageData(
        startPage.backgroundColor,
        startPage.primaryColor,
        startPage.secondaryColor,
        startPage.backgroundImage,
        startPage.topBar?.let { convert(it, StorageStartPageTopBar.serializer(), StartPageTopBar.serializer()) },
        startPage.layout?.let { layout ->
            StartPageLayout(layout.type, ArrayList(layout.cleanedParts.map { part ->
                if (part is StorageStartPagePartBanner) {
                    // The device config is recomputed from the stored size class: "phone-portrait"
                    // gives PhonePortrait and a null size class gives Fallback.
                    StartPagePartBanner(part.params?.let { params ->
                        BannerParams(
                            params.images.map { BannerImage(it.sizeClass, deviceConfigOf(it.sizeClass), it.source) },
                            params.target?.let { convert(it, StorageBannerTarget.serializer(), BannerTarget.serializer()) },
                            params.altText
                        )
                    })
                } else {
                    // Non-banner parts decode back through the domain serializer, so the field
                    // names must line up in both directions.
                    convert(part, StorageStartPagePart.serializer(), StartPagePart.serializer())
                }
            }))
        }
    )

    /**
     * Encodes value into a JsonElement tree with the source serializer, then decodes that tree
     * with the target serializer, with no JSON string in between. Decoding throws if the target
     * needs a field the tree lacks.
     */
    private fun <A, B> convert(value: A, from: KSerializer<A>, to: KSerializer<B>): B =
        storageJson.decodeFromJsonElement(to, storageJson.encodeToJsonElement(from, value))

    /** The same rule as the server mapping: a missing size class is the fallback. */
    private fun deviceConfigOf(sizeClass: String?): BannerImage.DeviceConfig = when (sizeClass) {
        // Strings match exactly, case included, so "Phone-Portrait" gives Unknown rather than
        // PhonePortrait.
        null -> BannerImage.DeviceConfig.Fallback
        "tablet-portrait" -> BannerImage.DeviceConfig.TabletPortrait
        "phone-portrait" -> BannerImage.DeviceConfig.PhonePortrait
        "phone-landscape" -> BannerImage.DeviceConfig.PhoneLandscape
        "tablet-landscape" -> BannerImage.DeviceConfig.TabletLandscape
        else -> BannerImage.DeviceConfig.Unknown
    }
}

/**
 * Builds the stored form from a domain AppConfig, which has no fromServer field. A null
 * titleIdsWithAds becomes an empty list with null ids removed. Unknown statistics modules become
 * UnknownStatisticsModule, which toAppConfig later drops. Event sets are stored as lists. A
 * non-Grid preferred title is stored as List with showTitleName false.
 */
object AppConfigStorageMapper {
    /**
     * Only the Prenly and Usercentrics CMPs have a stored form; other CMPs are stored as absent.
     */
    @JvmStatic
    fun toStorage(config: AppConfig): AppConfigurationStorage = AppConfigurationStorage(
        appBaseUrl = config.appBaseUrl,
        appName = config.appName,
        archiveDatepickerEarliestDate = config.archiveDatepickerEarliestDate,
        auth = toStorage(config.auth),
        cmp = toStorage(config.cmp),
        favorites = se.synenia.storage.model.appconfig.Favorites(config.favorites.titlesEnabled),
        isAppHasIssueSearch = config.isArchiveSearchAvailable,
        startPageArchive = config.startPageChecksum,
        isSharingEnabled = config.sharingEnabled,
        topBarBackgroundColor = config.topBarBackgroundColor,
        topBarTextColor = config.topBarTextColor,
        tabBarSelectedTextColor = config.tabBarSelectedTextColor,
        tabBarBackgroundColor = config.tabBarBackgroundColor,
        tabPages = config.tabPages.map { toStorage(it) },
        inAppProducts = config.inAppProducts.map {
            // The storage InAppProduct takes active before titleIds, while the domain one built in
            // toAppConfig takes titleIds before active, so each positional order must match its
            // own class.
            se.synenia.storage.model.appconfig.InAppProduct(it.productName, it.purchaseType, it.active, it.titleIds)
        },
        pushNotification = se.synenia.storage.model.appconfig.PushNotification(config.pushNotification.showTopicsToNewUsers),
        titlesWithAds = config.titleIdsWithAds.orEmpty().filterNotNull(),
        startPage = config.startPage?.let { StartPageStorageMapper.toStorage(it) },
        statistics = se.synenia.storage.model.appconfig.Statistics(config.statistics.modules.map { module ->
            when (module) {
                is PulseStatisticsModule -> se.synenia.storage.model.appconfig.PulseStatisticsModule(
                    module.config?.let { c ->
                        se.synenia.storage.model.appconfig.PulseStatisticsModule.Config(
                            c.clientId, c.subscriptionName, c.consentPurposeMapping?.let { m ->
                                se.synenia.storage.model.appconfig.PulseStatisticsModule.ConsentPurposeMapping(
                                    m.analytics, m.marketing, m.advertisement, m.personalization
                                )
                            }
                        )
                    },
                    module.eventsToTrack?.toList()
                )
                is PrenlyticsStatisticsModule -> se.synenia.storage.model.appconfig.PrenlyticsStatisticsModule(
                    module.config?.let { c ->
                        se.synenia.storage.model.appconfig.PrenlyticsStatisticsModule.Config(
                            c.url, c.apiKey, c.maxBatchSize, c.visitIdTimeoutSecs, c.clientIdTimeoutSecs
                        )
                    },
                    module.eventsToTrack?.toList()
                )
                else -> UnknownStatisticsModule
            }
        }),
        mediaHost = config.mediaHost,
        settings = se.synenia.storage.model.appconfig.Settings(config.settings.accountDeleteUrl),
        archiveTitleSingleSelect = config.archiveTitleSingleSelect,
        appRating = config.appRating,
        titlePage = se.synenia.storage.model.appconfig.TitlePage(config.titlePage.enabled),
        collectiveWorkMode = config.collectiveWorkMode.jsonValue,
        contextToken = se.synenia.storage.model.appconfig.ContextToken(config.contextToken.enabled, config.contextToken.apiUrl),
        userPreferredTitle = when (val preferred = config.userPreferredTitle) {
            is UserPreferredTitle.Grid -> se.synenia.storage.model.appconfig.UserPreferredTitle(
                se.synenia.storage.model.appconfig.UserPreferredTitle.DisplayType.Grid, preferred.showTitleName
            )
            else -> se.synenia.storage.model.appconfig.UserPreferredTitle(
                se.synenia.storage.model.appconfig.UserPreferredTitle.DisplayType.List, false
            )
        },
        forceLoginConfiguration = when (val forceLogin = config.forceLoginConfiguration) {
            is ForceLoginConfiguration.Enabled -> with(forceLogin) {
                // All ten colors are passed by position, in the same order toAppConfig reads them
                // back.
                se.synenia.storage.model.appconfig.ForceLoginConfiguration.Enabled(
                    backgroundColor, buttonBackgroundColor, buttonBorderColor, buttonTextColor, descriptionTextColor,
                    headingTextColor, linkTextColor, secondaryButtonBackgroundColor, secondaryButtonBorderColor,
                    secondaryButtonTextColor
                )
            }
            else -> se.synenia.storage.model.appconfig.ForceLoginConfiguration.Disabled
        },
        locales = config.locales,
        podcastConfiguration = se.synenia.storage.model.appconfig.PodcastConfiguration(
            config.podcastConfiguration.colors.premiumLabelColor, config.podcastConfiguration.colors.premiumLabelBackgroundColor
        ),
        buttonConfiguration = se.synenia.storage.model.appconfig.ButtonConfiguration(
            config.buttonConfiguration.colors.backgroundColor, config.buttonConfiguration.colors.textColor
        ),
    )

    /**
     * A CMP stored as null is read back by toCmp as NoCmp, so any domain CMP kind other than the
     * two matched here comes back as NoCmp after a round trip.
     */
    private fun toStorage(cmp: Cmp): CmpStorageModel? {
        // The four purpose flags are copied before the subtype check, since both stored kinds take
        // them as their first argument.
        val featureByPurpose = with(cmp.featureByPurpose) {
            se.synenia.storage.model.appconfig.FeatureByPurpose(necessary, functional, analytical, marketing)
        }
        // For the second kind, service ids are keyed by each feature's id string;
        // CmpMappers.toIdsByFeature matches these back to Cmp.Feature on reading, dropping any id
        // with no matching feature.
        return when (cmp) {
            is PrenlyCmp -> se.synenia.storage.model.appconfig.PrenlyCmp(
                featureByPurpose, cmp.versionHash, with(cmp.config) {
                    // Texts are copied through the text-component overload of toStorage, and both
                    // expiry values are kept as given.
                    se.synenia.storage.model.appconfig.PrenlyCmp.Config(
                        se.synenia.storage.model.appconfig.PrenlyCmp.Config.PrenlyCmpTexts(
                            toStorage(texts.introduction),
                            toStorage(texts.customSettings),
                            texts.purposes.map {
                                // Each purpose keeps its id, heading and HTML description, in the
                                // list's order.
                                se.synenia.storage.model.appconfig.PrenlyCmp.Config.PrenlyPurposesTO(it.id, it.heading, it.descriptionHtml)
                            }
                        ),
                        consentExpiresIn,
                        fullyRejectedConsentExpiresIn
                    )
                }
            )
            is UsercentricsCmp -> se.synenia.storage.model.appconfig.UsercentricsCmp(
                featureByPurpose, cmp.versionHash, se.synenia.storage.model.appconfig.UsercentricsCmp.Config(
                    cmp.config.settingsId, cmp.config.serviceIdsByFeature.mapKeys { it.key.id }
                )
            )
            else -> null
        }
    }

    /**
     * Each auth kind keeps its enabled, showLogin and required flags, and a null config stays
     * null. A null or unmatched auth is stored as null.
     */
    private fun toStorage(auth: Auth?): se.synenia.storage.model.appconfig.Auth? = when (auth) {
        is UserPass -> se.synenia.storage.model.appconfig.UserPass(auth.enabled, auth.showLogin, auth.required)
        is OAuth2AuthorizationCode -> se.synenia.storage.model.appconfig.OAuth2AuthorizationCode(
            auth.enabled, auth.showLogin, auth.required, auth.config?.let {
                // The external logout URL is stored beside an oauth2 block holding the
                // authorization endpoint, client id and scope.
                se.synenia.storage.model.appconfig.OAuth2AuthorizationCode.Config(it.externalLogoutUrl,
                    se.synenia.storage.model.appconfig.OAuth2AuthorizationCode.Oauth2(
                        it.oauth2.authorizationEndpoint, it.oauth2.clientId, it.oauth2.scope))
            }
        )
        is Spid -> se.synenia.storage.model.appconfig.Spid(
            auth.enabled, auth.showLogin, auth.required, auth.config?.let {
                // The API environment is stored beside both client ids.
                se.synenia.storage.model.appconfig.Spid.Config(it.apiEnvironment,
                    se.synenia.storage.model.appconfig.Spid.Oauth2(it.oauth2.publicClientId, it.oauth2.serverClientId))
            }
        )
        else -> null
    }

    /**
     * Keeps only heading and HTML description; used for both the introduction and the
     * custom-settings texts.
     */
    private fun toStorage(text: PrenlyCmp.Config.PrenlyCmpTextComponent) =
        se.synenia.storage.model.appconfig.PrenlyCmp.Config.PrenlyCmpTextComponent(text.heading, text.descriptionHtml)

    /**
     * The type and icons are matched by enum constant name, so valueOf throws
     * IllegalArgumentException if the storage enum lacks a domain name. A custom icon keeps its
     * predefined fallback.
     */
    private fun toStorage(tabPage: TabPage) = StorageTabPage(
        StorageTabPage.TabPageType.valueOf(tabPage.type.name),
        when (val icon = tabPage.icon) {
            is TabPage.Icon.Custom -> StorageTabPage.Icon.Custom(icon.name, StorageTabPage.Icon.Predefined.valueOf(icon.fallbackIcon.name))
            is TabPage.Icon.Predefined -> StorageTabPage.Icon.Predefined.valueOf(icon.name)
        },
        tabPage.name,
        tabPage.customTabProperties?.let {
            // Only four fields are stored. The domain's web-content flag is not, and toTabPage
            // recomputes it from the start page.
            StorageTabPage.CustomTabProperties(it.url, it.showBrowserNavigator, it.enableJsBridge, it.extraHttpHeaders)
        }
    )
}

object AppConfigMappers {
    /**
     * Every optional stored block has a default here, so a stored config missing blocks still
     * yields a complete AppConfig.
     */
    @JvmStatic
    fun toAppConfig(storage: AppConfigurationStorage): AppConfig {
        // Mapped first because the tab pages need the start page's web-content URLs.
        val startPage = storage.startPage?.let { StartPageStorageMapper.toDomain(it) }
        // Custom tabs showing a start page web-content component are flagged, as the server mapping does.
        val webContentUrls = startPage?.layout?.parts.orEmpty()
            .filterIsInstance<StartPagePartWebContent>().mapNotNull { it.params.sourceUrl }.toSet()
        // Defaults for missing stored blocks: favorites, title page, push topics and context token
        // are off. Collective work mode is DEFAULT when no entry's jsonValue matches. Unknown
        // statistics modules are dropped. Podcast and button settings take their no-argument
        // constructors.
        return AppConfig(
            appBaseUrl = storage.appBaseUrl,
            appName = storage.appName,
            archiveDatepickerEarliestDate = storage.archiveDatepickerEarliestDate,
            auth = toAuth(storage.auth),
            cmp = toCmp(storage.cmp),
            favorites = AppConfigFavorites(storage.favorites?.titlesEnabled ?: false),
            isArchiveSearchAvailable = storage.isAppHasIssueSearch,
            startPageChecksum = storage.startPageArchive,
            sharingEnabled = storage.isSharingEnabled,
            topBarBackgroundColor = storage.topBarBackgroundColor,
            topBarTextColor = storage.topBarTextColor,
            tabBarSelectedTextColor = storage.tabBarSelectedTextColor,
            tabBarBackgroundColor = storage.tabBarBackgroundColor,
            tabPages = storage.tabPages.map { toTabPage(it, webContentUrls) },
            inAppProducts = storage.inAppProducts.map { InAppProduct(it.productName, it.purchaseType, it.titleIds, it.active) },
            titleIdsWithAds = storage.titlesWithAds,
            startPage = startPage,
            statistics = Statistics(storage.statistics?.modules.orEmpty().mapNotNull { toStatisticsModule(it) }),
            mediaHost = storage.mediaHost,
            settings = AppConfigSettings(storage.settings.accountDeleteUrl),
            archiveTitleSingleSelect = storage.archiveTitleSingleSelect,
            appRating = storage.appRating,
            titlePage = TitlePage(storage.titlePage?.enabled ?: false),
            contextToken = ContextToken(storage.contextToken?.enabled ?: false, storage.contextToken?.apiUrl),
            collectiveWorkMode = CollectiveWorkMode.entries.find { it.jsonValue == storage.collectiveWorkMode }
                ?: CollectiveWorkMode.DEFAULT,
            fromServer = false,
            userPreferredTitle = storage.userPreferredTitle?.takeIf {
                // Only a stored Grid type gives Grid with its showTitleName; a List type or a
                // missing value gives UserPreferredTitle.List.
                it.displayType == se.synenia.storage.model.appconfig.UserPreferredTitle.DisplayType.Grid
            }?.let { UserPreferredTitle.Grid(it.showTitleName) } ?: UserPreferredTitle.List,
            pushNotification = PushNotification(storage.pushNotification?.showTopicsToNewUsers ?: false),
            forceLoginConfiguration = when (val forceLogin = storage.forceLoginConfiguration) {
                is se.synenia.storage.model.appconfig.ForceLoginConfiguration.Enabled -> with(forceLogin) {
                    // The same ten colors in the same order as the storage side writes them.
                    ForceLoginConfiguration.Enabled(
                        backgroundColor, buttonBackgroundColor, buttonBorderColor, buttonTextColor, descriptionTextColor,
                        headingTextColor, linkTextColor, secondaryButtonBackgroundColor, secondaryButtonBorderColor,
                        secondaryButtonTextColor
                    )
                }
                else -> ForceLoginConfiguration.Disabled
            },
            locales = storage.locales,
            podcastConfiguration = storage.podcastConfiguration?.let {
                // The two podcast label colors go into ThemeConfig.PodcastColors; with no stored
                // block the default PodcastConfiguration() is used.
                PodcastConfiguration(ThemeConfig.PodcastColors(it.premiumLabelColor, it.premiumLabelBackgroundColor))
            } ?: PodcastConfiguration(),
            buttonConfiguration = storage.buttonConfiguration?.let {
                // Button colors likewise, falling back to ButtonConfiguration().
                ButtonConfiguration(ThemeConfig.ButtonColors(it.backgroundColor, it.textColor))
            } ?: ButtonConfiguration(),
        )
    }

    /**
     * This when expression has no else, so it compiles only while null and these three kinds cover
     * every stored Auth; a new stored auth kind needs a branch here.
     */
    private fun toAuth(auth: se.synenia.storage.model.appconfig.Auth?): Auth? = when (auth) {
        is se.synenia.storage.model.appconfig.UserPass -> UserPass(auth.enabled, auth.showLogin, auth.required)
        is se.synenia.storage.model.appconfig.OAuth2AuthorizationCode -> OAuth2AuthorizationCode(
            auth.enabled, auth.showLogin, auth.required, auth.config?.let {
                // The logout URL and the oauth2 block are rebuilt in the same nesting the storage
                // side writes.
                OAuth2AuthorizationCode.Config(it.externalLogoutUrl,
                    OAuth2AuthorizationCode.Oauth2(it.oauth2.authorizationEndpoint, it.oauth2.clientId, it.oauth2.scope))
            }
        )
        is se.synenia.storage.model.appconfig.Spid -> Spid(
            auth.enabled, auth.showLogin, auth.required, auth.config?.let {
                // The API environment and both client ids are rebuilt as stored.
                Spid.Config(it.apiEnvironment, Spid.Oauth2(it.oauth2.publicClientId, it.oauth2.serverClientId))
            }
        )
        null -> null
    }

    /**
     * A stored CMP that is null or has no purpose flags becomes NoCmp; otherwise its stored kind
     * picks the domain CMP.
     */
    private fun toCmp(cmp: CmpStorageModel?): Cmp {
        // The elvis return leaves before the when, so featureByPurpose is non-null from here on.
        val featureByPurpose = cmp?.featureByPurpose?.let {
            FeatureByPurpose(it.necessary, it.functional, it.analytical, it.marketing)
        } ?: return NoCmp()
        // No else branch, so this compiles only while the two branches cover every stored CMP
        // type.
        return when (cmp) {
            is se.synenia.storage.model.appconfig.PrenlyCmp -> PrenlyCmp(
                featureByPurpose, cmp.versionHash, with(cmp.config) {
                    // Texts are rebuilt component by component, mirroring the storage side, and
                    // both expiry values pass through.
                    PrenlyCmp.Config(
                        PrenlyCmp.Config.PrenlyCmpTexts(
                            PrenlyCmp.Config.PrenlyCmpTextComponent(texts.introduction.heading, texts.introduction.descriptionHtml),
                            PrenlyCmp.Config.PrenlyCmpTextComponent(texts.customSettings.heading, texts.customSettings.descriptionHtml),
                            texts.purposes.map { PrenlyCmp.Config.PrenlyPurposes(it.id, it.heading, it.descriptionHtml) }
                        ),
                        consentExpiresIn,
                        fullyRejectedConsentExpiresIn
                    )
                }
            )
            is se.synenia.storage.model.appconfig.UsercentricsCmp -> UsercentricsCmp(
                featureByPurpose, cmp.versionHash,
                UsercentricsCmp.Config(cmp.config.settingsId, CmpMappers.toIdsByFeature(cmp.config.serviceIdsByFeature))
            )
        }
    }

    private fun toTabPage(tabPage: StorageTabPage, webContentUrls: Set<String>) = TabPage(
        when (val icon = tabPage.icon) {
            is StorageTabPage.Icon.Custom -> TabPage.Icon.Custom(icon.name, StartPageMapper.toDomainIcon(icon.fallbackIcon))
            is StorageTabPage.Icon.Predefined -> StartPageMapper.toDomainIcon(icon)
        },
        tabPage.name,
        TabPage.TabPageType.valueOf(tabPage.type.name),
        tabPage.customTabProperties?.let {
            // The last argument is true only when the tab's URL equals a web-content part's
            // sourceUrl exactly, so URLs that differ by a trailing slash give false.
            TabPage.CustomTabProperties(it.extraHttpHeaders, it.url, it.showBrowserNavigator, it.enableJsBridge, it.url in webContentUrls)
        }
    )

    /**
     * Unknown stored modules give null, which toAppConfig removes with mapNotNull. Event lists
     * become HashSets, collapsing duplicates, and a null list stays null.
     */
    private fun toStatisticsModule(module: StatisticsModule) = when (module) {
        is se.synenia.storage.model.appconfig.PulseStatisticsModule -> PulseStatisticsModule(
            module.config?.let { c ->
                PulseStatisticsModule.Config(c.clientId, c.subscriptionName, c.consentPurposeMapping?.let { m ->
                    PulseStatisticsModule.ConsentPurposeMapping(m.analytics, m.marketing, m.advertisement, m.personalization)
                })
            },
            module.eventsToTrack?.toHashSet()
        )
        is se.synenia.storage.model.appconfig.PrenlyticsStatisticsModule -> PrenlyticsStatisticsModule(
            module.config?.let { c ->
                PrenlyticsStatisticsModule.Config(c.url, c.apiKey, c.maxBatchSize, c.visitIdTimeoutSecs, c.clientIdTimeoutSecs)
            },
            module.eventsToTrack?.toHashSet()
        )
        else -> null
    }
}
