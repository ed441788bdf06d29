/*
 * Converts one fetched app configuration transfer object into the domain AppConfig, then saves it
 * and publishes it; separately, it refreshes the title cache when a start page configuration
 * result succeeds. One class acts as an RxJava Function through apply and as a Consumer through
 * accept. Both methods reach the rest of the app only through the ConfigurationRepository given at
 * construction. apply walks the transfer object section by section (authentication, consent
 * management, theme colors, tab pages, products, start page layout, statistics and smaller
 * settings), choosing one domain branch per subtype with instanceof chains and enum switches. The
 * finished config is encoded to JSON through a storage model, saved with a timestamp and the
 * variant's version code, swapped into the shared MutableStateFlow, and then followed by the
 * sharing flag.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.serialization.json.Json;
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig;
import se.synenia.repository.StorageUtilsProvider;
import se.synenia.repository.configuration.ConfigurationRepository;
import timber.log.Timber;

import se.synenia.prenly.domain.configuration.model.ButtonConfiguration;
import se.synenia.prenly.domain.configuration.model.ForceLoginConfiguration;
import se.synenia.prenly.domain.configuration.model.PodcastConfiguration;
import se.synenia.prenly.domain.configuration.model.StartPageConfiguration;
import se.synenia.prenly.domain.consentmanagement.Cmp;
import se.synenia.prenly.domain.consentmanagement.FeatureByPurpose;
import se.synenia.prenly.domain.consentmanagement.NoCmp;
import se.synenia.prenly.domain.model.AppConfigFavorites;
import se.synenia.prenly.domain.model.AppConfigSettings;
import se.synenia.prenly.domain.model.CollectiveWorkMode;
import se.synenia.prenly.domain.model.PushNotification;
import se.synenia.prenly.domain.model.StartPageData;
import se.synenia.prenly.domain.model.TitlePage;
import se.synenia.prenly.domain.model.color.ThemeConfig;
import se.synenia.prenly.domain.model.startpage.CarouselSize;
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetAppData;
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetIssueData;
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetLinkData;
import se.synenia.prenlyapi.api.PrenlyRestApiImpl;
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO;
import se.synenia.prenlyapi.api.model.appconfig.Auth;
import se.synenia.prenlyapi.api.model.appconfig.ButtonLinks;
import se.synenia.prenlyapi.api.model.appconfig.CmpTO;
import se.synenia.prenlyapi.api.model.appconfig.ContextToken;
import se.synenia.prenlyapi.api.model.appconfig.Definition;
import se.synenia.prenlyapi.api.model.appconfig.DidomiCmp;
import se.synenia.prenlyapi.api.model.appconfig.ForceLogin;
import se.synenia.prenlyapi.api.model.appconfig.InAppProduct;
import se.synenia.prenlyapi.api.model.appconfig.LatestIssueParams;
import se.synenia.prenlyapi.api.model.appconfig.NoAuthModule;
import se.synenia.prenlyapi.api.model.appconfig.OAuth2AuthorizationCode;
import se.synenia.prenlyapi.api.model.appconfig.Podcast;
import se.synenia.prenlyapi.api.model.appconfig.PrenlyCmp;
import se.synenia.prenlyapi.api.model.appconfig.PrenlyticsStatisticsModule;
import se.synenia.prenlyapi.api.model.appconfig.PulseStatisticsModule;
import se.synenia.prenlyapi.api.model.appconfig.SourcepointCmp;
import se.synenia.prenlyapi.api.model.appconfig.Spid;
import se.synenia.prenlyapi.api.model.appconfig.StartPage;
import se.synenia.prenlyapi.api.model.appconfig.StartPageDefinition;
import se.synenia.prenlyapi.api.model.appconfig.StartPageLayout;
import se.synenia.prenlyapi.api.model.appconfig.Statistics;
import se.synenia.prenlyapi.api.model.appconfig.StatisticsModuleTO;
import se.synenia.prenlyapi.api.model.appconfig.TabPage;
import se.synenia.prenlyapi.api.model.appconfig.Tabbar;
import se.synenia.prenlyapi.api.model.appconfig.Theme;
import se.synenia.prenlyapi.api.model.appconfig.Topbar;
import se.synenia.prenlyapi.api.model.appconfig.UserPass;
import se.synenia.prenlyapi.api.model.appconfig.UserPreferredTitle;
import se.synenia.prenlyapi.api.model.appconfig.UsercentricsCmp;
import se.synenia.prenlyapi.api.model.startpage.ArticlesParams;
import se.synenia.prenlyapi.api.model.startpage.BannerImage;
import se.synenia.prenlyapi.api.model.startpage.CarouselStartPageComponentParams;
import se.synenia.prenlyapi.api.model.startpage.ComponentHolder;
import se.synenia.prenlyapi.api.model.startpage.PodcastStartPageComponentParams;
import se.synenia.prenlyapi.api.model.startpage.SingleIssueStartPageComponentParams;
import se.synenia.prenlyapi.api.model.startpage.StartPagePart;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartArticles;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartBanner;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartCarousel;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartCarouselLarge;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartCarouselMedium;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartCarouselSmall;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartEmpty;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartHistorical;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartLatestIssueHeader;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartPodcast;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartSingleIssue;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartText;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartTitleGroup;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartWebContent;
import se.synenia.prenlyapi.api.model.startpage.StartPageTopBar;
import se.synenia.prenlyapi.api.model.startpage.StartPageUserPreferredTitleIcon;
import se.synenia.prenlyapi.api.model.startpage.TextStartPageComponentParams;
import se.synenia.prenlyapi.api.model.startpage.TitleGroupStartPageComponentParams;
import se.synenia.prenlyapi.api.model.startpage.WebContentStartPageComponentParams;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerParams;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTarget;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetApp;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetEmpty;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetIssue;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetLink;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetLogin;
import se.synenia.storage.model.appconfig.AppConfigurationStorage;

/**
 * Both RxJava interfaces use Object type parameters, so callers get no compile-time check on the
 * values they pass. apply expects an AppConfigurationTO and accept expects a
 * StartPageConfiguration, and each method casts its argument itself. The only field is the
 * repository, so neither method carries state from one call to the next, and one instance can
 * handle any number of emissions.
 */
public final class AppConfigMapper implements Consumer<Object>, Function<Object, Object> {
    /**
     * This is the single source of every collaborator the two methods use: the config store
     * holding the REST API, the user store, the session store that yields the variant
     * configuration, the configuration state flow and the title cache. Because it is public and
     * final, it is fixed at construction but readable from outside the class.
     */
    public final ConfigurationRepository dependencies;

    /**
     * Stores the repository as given, with no null check. A null repository therefore fails only
     * when apply or accept first uses it, not here.
     */
    public AppConfigMapper(ConfigurationRepository dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * Turns one fetched AppConfigurationTO into the domain AppConfig, saves it as JSON in the user
     * store and publishes it to the repository's configuration state. The value must be an
     * AppConfigurationTO, or the cast throws ClassCastException. Steps run in a fixed order: the
     * API's context-token info is cleared, the config is built, it is persisted, it is published,
     * and only then is the sharing flag written. A NoBranchMatchedException from any mapping step
     * aborts the whole call before anything is saved or published.
     */
    @Override
    public Object apply(Object value) {
        // The cast comes before any side effect. A value of the wrong type fails with
        // ClassCastException before the context token reset, the save or the publish can run.
        AppConfigurationTO appConfigTO = (AppConfigurationTO) value;
        // The API is looked up through the config store's holder each time apply runs rather than
        // kept in a field. In this method it is used only for the context token reset two lines
        // below.
        PrenlyRestApiImpl api = dependencies.getConfigStore().getRestApi().getValue();
        StorageUtilsProvider userStore = dependencies.getUserStore();
        // The reset runs before any mapping starts. If a later section throws, the token info has
        // still been cleared even though no new config is saved or published.
        api.clearContextTokenInfo();
        // The variant configuration supplies two inputs that are used far apart: the useCmp switch
        // that gates the consent branch, and the version code stored next to the saved JSON at the
        // end.
        AppVariantConfig appVariantConfiguration = dependencies.getSessionStore();
        // The base url and app name are passed to AppConfig unchanged, with no null or format
        // check here.
        String appBaseUrl = appConfigTO.getAppBaseUrl();
        String appName = appConfigTO.getAppName();

        // Each Auth transfer subtype maps to the domain subtype of the same name and keeps its
        // enabled, showLogin and required flags. A null auth section gives a null domain auth,
        // which also turns force login off further down. A non-null subtype with no branch here
        // throws.
        Auth authTO = appConfigTO.getAuth();
        se.synenia.prenly.domain.model.Auth auth;
        if (authTO instanceof OAuth2AuthorizationCode) {
            OAuth2AuthorizationCode oauthTO = (OAuth2AuthorizationCode) authTO;
            boolean enabled = oauthTO.getEnabled();
            boolean showLogin = oauthTO.getShowLogin();
            boolean required = oauthTO.getRequired();
            OAuth2AuthorizationCode.Config configTO = oauthTO.getConfig();
            se.synenia.prenly.domain.model.OAuth2AuthorizationCode.Config authConfig;
            // The nested config is optional. When it is absent, the domain object gets a null
            // config while the three flags are still copied. When it is present, its oauth2 block
            // is read three times with no null check, so a config sent without oauth2 throws
            // NullPointerException.
            if (configTO != null) {
                String externalLogoutUrl = configTO.getExternalLogoutUrl();
                // The endpoint, client id and scope are passed to the domain Oauth2 in the same
                // order they are read here.
                String authorizationEndpoint = configTO.getOauth2().getAuthorizationEndpoint();
                String clientId = configTO.getOauth2().getClientId();
                String scope = configTO.getOauth2().getScope();
                se.synenia.prenly.domain.model.OAuth2AuthorizationCode.Oauth2 oauth2 = new se.synenia.prenly.domain.model.OAuth2AuthorizationCode.Oauth2(authorizationEndpoint,
                        clientId, scope);
                authConfig = new se.synenia.prenly.domain.model.OAuth2AuthorizationCode.Config(externalLogoutUrl, oauth2);
            } else {
                authConfig = null;
            }
            auth = new se.synenia.prenly.domain.model.OAuth2AuthorizationCode(enabled, showLogin, required, authConfig);
        } else if (authTO instanceof Spid) {
            Spid spidTO = (Spid) authTO;
            boolean enabled = spidTO.getEnabled();
            boolean showLogin = spidTO.getShowLogin();
            boolean required = spidTO.getRequired();
            Spid.Config configTO = spidTO.getConfig();
            se.synenia.prenly.domain.model.Spid.Config authConfig;
            // Follows the same optional-config rule as the OAuth2 branch: a missing config gives a
            // null domain config, while a present config must carry its oauth2 block, because both
            // client ids are read from it directly.
            if (configTO != null) {
                String apiEnvironment = configTO.getApiEnvironment();
                String publicClientId = configTO.getOauth2().getPublicClientId();
                String serverClientId = configTO.getOauth2().getServerClientId();
                se.synenia.prenly.domain.model.Spid.Oauth2 oauth2 = new se.synenia.prenly.domain.model.Spid.Oauth2(publicClientId,
                        serverClientId);
                authConfig = new se.synenia.prenly.domain.model.Spid.Config(apiEnvironment, oauth2);
            } else {
                authConfig = null;
            }
            auth = new se.synenia.prenly.domain.model.Spid(enabled, showLogin, required, authConfig);
        } else if (authTO instanceof UserPass) {
            // The flag-only modules carry no nested config. The getters are called in a different
            // order than the constructor takes them, but the constructor arguments in both of
            // these branches are enabled, showLogin and required, in that order.
            Auth userPassTO = (UserPass) authTO;
            boolean enabled = userPassTO.getEnabled();
            boolean required = userPassTO.getRequired();
            boolean showLogin = userPassTO.getShowLogin();
            auth = new se.synenia.prenly.domain.model.UserPass(enabled, showLogin, required);
        } else if (authTO instanceof NoAuthModule) {
            Auth noAuthTO = (NoAuthModule) authTO;
            boolean enabled = noAuthTO.getEnabled();
            boolean showLogin = noAuthTO.getShowLogin();
            boolean required = noAuthTO.getRequired();
            auth = new se.synenia.prenly.domain.model.NoAuthModule(enabled, showLogin, required);
        } else {
            // Only a non-null value of an Auth subtype not matched above reaches the throw. A null
            // value falls through and leaves auth null.
            if (authTO != null) {
                throw new NoWhenBranchMatchedException();
            }
            auth = null;
        }

        CmpTO cmpTO = appConfigTO.getCmp();
        Cmp cmp;
        // The variant's useCmp switch is checked before the server value. A variant with it off
        // always gets NoCmp; for example, a response carrying a DidomiCmp still maps to NoCmp.
        // Only when the switch is on does the transfer subtype choose the domain consent manager.
        if (!appVariantConfiguration.getUseCmp()) {
            cmp = new NoCmp();
        } else if (cmpTO instanceof PrenlyCmp) {
            PrenlyCmp prenlyCmpTO = (PrenlyCmp) cmpTO;
            // Each consent manager branch maps featureByPurpose through the same CmpMappers helper
            // and copies versionHash unchanged; only the config block differs per subtype. Here
            // config, texts, introduction and customSettings are all dereferenced with no null
            // checks.
            FeatureByPurpose featureByPurpose = CmpMappers.toFeatureByPurpose(prenlyCmpTO.getFeatureByPurpose());
            String versionHash = prenlyCmpTO.getVersionHash();
            PrenlyCmp.Config cmpConfig = prenlyCmpTO.getConfig();
            PrenlyCmp.Config.PrenlyCmpTextComponent introductionTO = cmpConfig.getTexts().getIntroduction();
            String introductionHeading = introductionTO.getHeading();
            String introductionDescriptionHtml = introductionTO.getDescriptionHtml();
            se.synenia.prenly.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTextComponent introduction = new se.synenia.prenly.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTextComponent(introductionHeading,
                    introductionDescriptionHtml);
            // The introduction and custom settings are built the same way, each from a heading and
            // an HTML description taken as they arrive.
            PrenlyCmp.Config.PrenlyCmpTextComponent customSettingsTO = cmpConfig.getTexts().getCustomSettings();
            String customSettingsHeading = customSettingsTO.getHeading();
            String customSettingsDescriptionHtml = customSettingsTO.getDescriptionHtml();
            se.synenia.prenly.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTextComponent customSettings = new se.synenia.prenly.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTextComponent(customSettingsHeading,
                    customSettingsDescriptionHtml);
            Iterable purposesTO = cmpConfig.getTexts().getPurposes();
            // collectionSizeOrDefault returns the real size when purposes is a Collection and 10
            // otherwise. The value only sets the ArrayList's starting capacity and does not limit
            // how many purposes are mapped.
            int purposeCount = CollectionsKt.collectionSizeOrDefault(purposesTO, 10);
            ArrayList<se.synenia.prenly.domain.consentmanagement.PrenlyCmp.Config.PrenlyPurposes> purposes = new ArrayList<>(purposeCount);
            // Purposes keep their server order. The cast on the Iterable is unchecked, so an
            // element of another type fails with ClassCastException while iterating.
            for (PrenlyCmp.Config.PrenlyPurposesTO purposeTO : (Iterable<PrenlyCmp.Config.PrenlyPurposesTO>) purposesTO) {
                String id = purposeTO.getId();
                String heading = purposeTO.getHeading();
                String descriptionHtml = purposeTO.getDescriptionHtml();
                // Every mapped purpose gets the default approved and changeable values, whatever
                // the server sent. Only id, heading and descriptionHtml come from the response.
                purposes.add(new se.synenia.prenly.domain.consentmanagement.PrenlyCmp.Config.PrenlyPurposes(id, heading,
                        descriptionHtml));
            }
            se.synenia.prenly.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTexts texts = new se.synenia.prenly.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTexts(introduction,
                    customSettings, purposes);
            // The two expiry values are copied as given, with no unit conversion or range check
            // here.
            int consentExpiresIn = cmpConfig.getConsentExpiresIn();
            int fullyRejectedConsentExpiresIn = cmpConfig.getFullyRejectedConsentExpiresIn();
            se.synenia.prenly.domain.consentmanagement.PrenlyCmp.Config mappedConfig = new se.synenia.prenly.domain.consentmanagement.PrenlyCmp.Config(texts,
                    consentExpiresIn, fullyRejectedConsentExpiresIn);
            cmp = new se.synenia.prenly.domain.consentmanagement.PrenlyCmp(featureByPurpose, versionHash, mappedConfig);
        } else if (cmpTO instanceof DidomiCmp) {
            // This branch shares featureByPurpose and versionHash handling with the others. Its
            // config supplies an api key, a notice id, one purpose id per purpose and vendor ids
            // per feature, and none of it is null-checked before it is read.
            DidomiCmp didomiCmpTO = (DidomiCmp) cmpTO;
            FeatureByPurpose featureByPurpose = CmpMappers.toFeatureByPurpose(didomiCmpTO.getFeatureByPurpose());
            String versionHash = didomiCmpTO.getVersionHash();
            DidomiCmp.Config cmpConfig = didomiCmpTO.getConfig();
            String apiKey = cmpConfig.getApiKey();
            String noticeId = cmpConfig.getNoticeId();
            // Builds a map from domain purpose to this manager's purpose id by walking every
            // Cmp.Purpose constant. A purpose whose id is null is left out, as is any constant
            // other than the three handled, so the map can have fewer entries than the enum. For
            // example, functional f1, analytical null and marketing m1 give {FUNCTIONAL=f1,
            // MARKETING=m1}. EnumMap keeps its keys in enum declaration order.
            EnumMap<Cmp.Purpose, String> purposeIds = new EnumMap<>(Cmp.Purpose.class);
            for (Cmp.Purpose purpose : Cmp.Purpose.values()) {
                String purposeId;
                switch (purpose) {
                    case FUNCTIONAL:
                        purposeId = cmpConfig.getPurposeIds().getFunctional();
                        break;
                    case ANALYTICAL:
                        purposeId = cmpConfig.getPurposeIds().getAnalytical();
                        break;
                    case MARKETING:
                        purposeId = cmpConfig.getPurposeIds().getMarketing();
                        break;
                    default:
                        purposeId = null;
                        break;
                }
                if (purposeId != null) {
                    purposeIds.put(purpose, purposeId);
                }
            }
            // Vendor ids per feature go through CmpMappers.toIdsByFeature, the same helper the
            // UsercentricsCmp branch uses for its service ids. The raw Map type carries no generic
            // check here.
            Map vendorIdsByFeature = CmpMappers.toIdsByFeature(cmpConfig.getVendorIdsByFeature());
            se.synenia.prenly.domain.consentmanagement.DidomiCmp.Config mappedConfig = new se.synenia.prenly.domain.consentmanagement.DidomiCmp.Config(apiKey,
                    noticeId, purposeIds, vendorIdsByFeature);
            cmp = new se.synenia.prenly.domain.consentmanagement.DidomiCmp(featureByPurpose, versionHash, mappedConfig);
        } else if (cmpTO instanceof SourcepointCmp) {
            SourcepointCmp sourcepointCmpTO = (SourcepointCmp) cmpTO;
            FeatureByPurpose featureByPurpose = CmpMappers.toFeatureByPurpose(sourcepointCmpTO.getFeatureByPurpose());
            String versionHash = sourcepointCmpTO.getVersionHash();
            SourcepointCmp.Config cmpConfig = sourcepointCmpTO.getConfig();
            // Account and property ids arrive as ints and are passed through unchanged, as are the
            // property name and privacy manager id.
            int accountId = cmpConfig.getAccountId();
            int propertyId = cmpConfig.getPropertyId();
            String propertyName = cmpConfig.getPropertyName();
            String privacyManagerId = cmpConfig.getPrivacyManagerId();
            // Uses the same walk as the DidomiCmp branch, but each purpose maps to a list of ids.
            // Only a null list is skipped; an empty list is kept. A purpose sent as [] is
            // therefore present in the map, while one sent as null is absent.
            EnumMap<Cmp.Purpose, List<String>> purposeIds = new EnumMap<>(Cmp.Purpose.class);
            for (Cmp.Purpose purpose : Cmp.Purpose.values()) {
                List<String> ids;
                switch (purpose) {
                    case FUNCTIONAL:
                        ids = cmpConfig.getPurposeIds().getFunctional();
                        break;
                    case ANALYTICAL:
                        ids = cmpConfig.getPurposeIds().getAnalytical();
                        break;
                    case MARKETING:
                        ids = cmpConfig.getPurposeIds().getMarketing();
                        break;
                    default:
                        ids = null;
                        break;
                }
                if (ids != null) {
                    purposeIds.put(purpose, ids);
                }
            }
            se.synenia.prenly.domain.consentmanagement.SourcepointCmp.Config mappedConfig = new se.synenia.prenly.domain.consentmanagement.SourcepointCmp.Config(accountId,
                    propertyId, propertyName, privacyManagerId, purposeIds);
            cmp = new se.synenia.prenly.domain.consentmanagement.SourcepointCmp(featureByPurpose, versionHash, mappedConfig);
        } else if (cmpTO instanceof UsercentricsCmp) {
            // This branch's config carries only a settings id and the service ids per feature;
            // both are read directly from the config, which must be non-null.
            UsercentricsCmp usercentricsCmpTO = (UsercentricsCmp) cmpTO;
            FeatureByPurpose featureByPurpose = CmpMappers.toFeatureByPurpose(usercentricsCmpTO.getFeatureByPurpose());
            String versionHash = usercentricsCmpTO.getVersionHash();
            UsercentricsCmp.Config cmpConfig = usercentricsCmpTO.getConfig();
            String settingsId = cmpConfig.getSettingsId();
            Map serviceIdsByFeature = CmpMappers.toIdsByFeature(cmpConfig.getServiceIdsByFeature());
            se.synenia.prenly.domain.consentmanagement.UsercentricsCmp.Config mappedConfig = new se.synenia.prenly.domain.consentmanagement.UsercentricsCmp.Config(settingsId,
                    serviceIdsByFeature);
            cmp = new se.synenia.prenly.domain.consentmanagement.UsercentricsCmp(featureByPurpose, versionHash, mappedConfig);
        } else {
            // The transfer NoCmp and a missing cmp section both map to the domain NoCmp; only an
            // unrecognised non-null subtype throws. The transfer NoCmp is written fully qualified
            // because the import of the domain NoCmp holds the simple name.
            if (!(cmpTO instanceof se.synenia.prenlyapi.api.model.appconfig.NoCmp) && cmpTO != null) {
                throw new NoWhenBranchMatchedException();
            }
            cmp = new NoCmp();
        }

        // The favorites section is required: its getter result is dereferenced directly, so a null
        // section throws NullPointerException before anything later is mapped.
        boolean titlesEnabled = appConfigTO.getFavorites().getTitlesEnabled();
        AppConfigFavorites favorites = new AppConfigFavorites(titlesEnabled);

        // The archive section is also required. Its three settings become three separate
        // positional AppConfig arguments rather than one nested object.
        Date earliestDate = appConfigTO.getArchive().getDatepickerEarliestDate();
        boolean showSearch = appConfigTO.getArchive().getSearchEnabled();
        boolean singleSelectTitleArchive = appConfigTO.getArchive().getTitleSingleSelect();

        StartPage initialStartPage = appConfigTO.getStartPage();
        // Only the checksum is taken here. The full start page definition is mapped later from a
        // fresh getStartPage call. A missing start page gives a null checksum.
        String startPageChecksum = initialStartPage != null ? initialStartPage.getChecksum() : null;
        boolean shareTitle = appConfigTO.getSharingEnabled();

        Theme theme = appConfigTO.getTheme();
        Definition definition;
        Topbar topbar;
        String topBarTOBackgroundColor;
        // Each of the four bar colors is read through its own null-safe chain of theme,
        // definition, bar and color, with getTheme called again for each one. A missing level
        // nulls only the colors beneath it: with a tabbar but no topbar, both topbar colors are
        // null while both tabbar colors are filled.
        if (theme != null && (definition = theme.getDefinition()) != null && (topbar = definition.getTopbar()) != null) {
            topBarTOBackgroundColor = topbar.getBackgroundColor();
        } else {
            topBarTOBackgroundColor = null;
        }
        theme = appConfigTO.getTheme();
        String topBarTOTextColor;
        // The definition, topbar and tabbar locals are shared across the chains, but each chain
        // assigns them before reading them. A value left over from an earlier chain is never read
        // by a later one.
        if (theme != null && (definition = theme.getDefinition()) != null
                && (topbar = definition.getTopbar()) != null) {
            topBarTOTextColor = topbar.getTextColor();
        } else {
            topBarTOTextColor = null;
        }
        theme = appConfigTO.getTheme();
        Tabbar tabbar;
        String tabbarSelectedTextColor;
        if (theme != null && (definition = theme.getDefinition()) != null
                && (tabbar = definition.getTabbar()) != null) {
            tabbarSelectedTextColor = tabbar.getSelectedTextColor();
        } else {
            tabbarSelectedTextColor = null;
        }
        theme = appConfigTO.getTheme();
        String tabbarBackgroundColor;
        if (theme != null && (definition = theme.getDefinition()) != null
                && (tabbar = definition.getTabbar()) != null) {
            tabbarBackgroundColor = tabbar.getBackgroundColor();
        } else {
            tabbarBackgroundColor = null;
        }

        // Tab pages are mapped only after the web content source urls below are gathered, because
        // each custom tab's isWebContentComponent flag is a lookup in that list.
        Iterable tabPages = appConfigTO.getTabPages();
        StartPage startPageTO = appConfigTO.getStartPage();
        StartPageDefinition startPageDefinition;
        StartPageLayout startPageLayout;
        Iterable partsTO;
        // The layout parts are read here only to collect web content urls. A missing start page,
        // definition or layout gives no urls rather than an error.
        if (startPageTO != null && (startPageDefinition = startPageTO.getDefinition()) != null
                && (startPageLayout = startPageDefinition.layout) != null) {
            partsTO = startPageLayout.getParts();
        } else {
            partsTO = null;
        }
        // This one immutable empty list is reused: as the url list when there are no parts, and
        // later as the statistics module list when statistics are missing.
        List emptyList = CollectionsKt.emptyList();
        // source urls of all web content parts, used to flag custom tabs showing web content
        List webContentUrls;
        if (partsTO != null) {
            ArrayList sourceUrls = new ArrayList<>();
            webContentUrls = sourceUrls;
            // Parts of any other type add nothing. A web content part with null params or a null
            // sourceUrl is skipped, so the list holds only non-null urls, in layout order, with
            // duplicates kept.
            for (StartPagePart part : (Iterable<StartPagePart>) partsTO) {
                StartPagePartWebContent partWebContent;
                if (part instanceof StartPagePartWebContent) {
                    partWebContent = (StartPagePartWebContent) part;
                } else {
                    partWebContent = null;
                }
                WebContentStartPageComponentParams params;
                String sourceUrl;
                if (partWebContent != null && (params = partWebContent.params) != null) {
                    sourceUrl = params.sourceUrl;
                } else {
                    sourceUrl = null;
                }
                if (sourceUrl != null) {
                    sourceUrls.add(sourceUrl);
                }
            }
        } else {
            webContentUrls = emptyList;
        }

        // As with the consent purposes, the count is only a capacity hint. Each tab page becomes
        // exactly one domain TabPage, in server order, unless a step below throws.
        int tabPageCount = CollectionsKt.collectionSizeOrDefault(tabPages, 10);
        ArrayList<se.synenia.prenly.domain.model.startpage.TabPage> tabPagesList = new ArrayList<>(tabPageCount);
        for (TabPage page : (Iterable<TabPage>) tabPages) {
            String name = page.getName();
            TabPage.TabPageType typeTO = page.getType();
            se.synenia.prenly.domain.model.startpage.TabPage.TabPageType type;
            // Each transfer tab type maps to the domain constant of the same name. Switching on a
            // null type throws NullPointerException, and the default throws
            // NoWhenBranchMatchedException for any constant outside the listed cases, so either
            // one stops the whole mapping.
            switch (typeTO) {
                case START:
                    type = se.synenia.prenly.domain.model.startpage.TabPage.TabPageType.START;
                    break;
                case ARCHIVE:
                    type = se.synenia.prenly.domain.model.startpage.TabPage.TabPageType.ARCHIVE;
                    break;
                case MY_CONTENT:
                    type = se.synenia.prenly.domain.model.startpage.TabPage.TabPageType.MY_CONTENT;
                    break;
                case TITLE_PAGE:
                    type = se.synenia.prenly.domain.model.startpage.TabPage.TabPageType.TITLE_PAGE;
                    break;
                case PODCASTS:
                    type = se.synenia.prenly.domain.model.startpage.TabPage.TabPageType.PODCASTS;
                    break;
                case SETTINGS:
                    type = se.synenia.prenly.domain.model.startpage.TabPage.TabPageType.SETTINGS;
                    break;
                case CUSTOM:
                    type = se.synenia.prenly.domain.model.startpage.TabPage.TabPageType.CUSTOM;
                    break;
                case UNKNOWN:
                    type = se.synenia.prenly.domain.model.startpage.TabPage.TabPageType.UNKNOWN;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            TabPage.Icon iconTO = page.getIcon();
            se.synenia.prenly.domain.model.startpage.TabPage.Icon icon;
            // A predefined icon maps through ConfigMappers.predefinedIcon. A custom icon keeps its
            // name and maps its fallback through the same helper. A null icon is not an instance
            // of Custom, so it throws just as an unknown subtype does.
            if (iconTO instanceof TabPage.Icon.Predefined) {
                icon = ConfigMappers.predefinedIcon((TabPage.Icon.Predefined) iconTO);
            } else {
                if (!(iconTO instanceof TabPage.Icon.Custom)) {
                    throw new NoWhenBranchMatchedException();
                }
                TabPage.Icon.Custom customIcon = (TabPage.Icon.Custom) iconTO;
                String iconName = customIcon.getName();
                se.synenia.prenly.domain.model.startpage.TabPage.Icon.Predefined fallbackIcon = ConfigMappers.predefinedIcon(customIcon.getFallbackIcon());
                icon = new se.synenia.prenly.domain.model.startpage.TabPage.Icon.Custom(iconName, fallbackIcon);
            }
            TabPage.CustomTabProperties customTabProperties = page.getCustomTabProperties();
            se.synenia.prenly.domain.model.startpage.TabPage.CustomTabProperties props;
            // Only tabs that have custom properties get a domain properties object; all others
            // pass null. The url is compared with the collected web content urls using
            // String.equals, so matching is exact: a trailing slash present on only one side makes
            // isWebContentComponent false.
            if (customTabProperties != null) {
                String url = customTabProperties.getUrl();
                boolean showBrowserNavigator = customTabProperties.getShowBrowserNavigator();
                List<String> extraHttpHeaders = customTabProperties.getExtraHttpHeaders();
                boolean enableJsBridge = customTabProperties.getEnableJsBridge();
                boolean isWebContentComponent = webContentUrls.contains(customTabProperties.getUrl());
                props = new se.synenia.prenly.domain.model.startpage.TabPage.CustomTabProperties(extraHttpHeaders,
                        url, showBrowserNavigator, enableJsBridge, isWebContentComponent);
            } else {
                props = null;
            }
            // The domain constructor takes icon, name, type and properties, which is not the order
            // in which they are read above.
            tabPagesList.add(new se.synenia.prenly.domain.model.startpage.TabPage(icon, name, type, props));
        }

        Iterable inAppProducts = appConfigTO.getInAppProducts();
        int productCount = CollectionsKt.collectionSizeOrDefault(inAppProducts, 10);
        ArrayList<se.synenia.prenly.domain.model.InAppProduct> productList = new ArrayList<>(productCount);
        // Products are copied field by field in server order, with the title id list passed as
        // received.
        for (InAppProduct product : (Iterable<InAppProduct>) inAppProducts) {
            String productName = product.getProductName();
            String purchaseType = product.getPurchaseType();
            List<Integer> titleIds = product.getTitleIds();
            boolean active = product.getActive();
            productList.add(new se.synenia.prenly.domain.model.InAppProduct(productName, purchaseType, titleIds, active));
        }
        // The mapped products are copied once more into a mutable list before going into
        // AppConfig, so AppConfig does not receive the ArrayList built by the loop.
        List inAppProductList = CollectionsKt.toMutableList(productList);
        List<Integer> excludedTitlesForAds = appConfigTO.getTitleIdsWithAds();

        startPageTO = appConfigTO.getStartPage();
        StartPageData startPage;
        // The domain start page exists only when both the start page and its definition are
        // present; otherwise it is null. The checksum above can still be set when the start page
        // exists but has no definition.
        if (startPageTO != null && (startPageDefinition = startPageTO.getDefinition()) != null) {
            String startPageBackgroundColor = startPageDefinition.getBackgroundColor();
            String primaryColor = startPageDefinition.getPrimaryColor();
            String secondaryColor = startPageDefinition.getSecondaryColor();
            String backgroundImage = startPageDefinition.getBackgroundImage();
            StartPageTopBar topBarTO = startPageDefinition.getTopBar();
            // Within a present definition, the top bar and layout are required. Their fields are
            // read directly, so a missing one throws rather than producing a null start page.
            String topBarBackgroundColor = topBarTO.backgroundColor;
            String topBarImage = topBarTO.image;
            String topBarTextColor = topBarTO.textColor;
            boolean topBarHidden = topBarTO.hidden;
            StartPageUserPreferredTitleIcon userPreferredTitleIcon = topBarTO.userPreferredTitleIcon;
            se.synenia.prenly.domain.model.startpage.StartPageTopBar.UserPreferredTitleIcon titleIcon;
            // Only the Random and Newspaper icons are handled. The default throws, and a null
            // value fails the switch with NullPointerException.
            switch (userPreferredTitleIcon) {
                case Random:
                    titleIcon = se.synenia.prenly.domain.model.startpage.StartPageTopBar.UserPreferredTitleIcon.Random;
                    break;
                case Newspaper:
                    titleIcon = se.synenia.prenly.domain.model.startpage.StartPageTopBar.UserPreferredTitleIcon.Newspaper;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            se.synenia.prenly.domain.model.startpage.StartPageTopBar topBar = new se.synenia.prenly.domain.model.startpage.StartPageTopBar(topBarBackgroundColor,
                    topBarImage, topBarTextColor, topBarHidden, titleIcon);
            // The layout is read again here; it must be present, unlike in the url collection
            // above, which treated a missing layout as having no parts.
            StartPageLayout layoutTO = startPageDefinition.layout;
            String layoutType = layoutTO.getType();
            Iterable layoutParts = layoutTO.getParts();
            ArrayList mappedParts = new ArrayList<>();
            // Each layout part is matched by an instanceof chain that stops at the first hit, so
            // the order of the checks decides the mapping whenever a part matches more than one
            // class. The sized carousel checks come before the plain StartPagePartCarousel check.
            // A part that matches none becomes null and is dropped, so [Articles, unrecognised,
            // Text] maps to [Articles, Text].
            for (StartPagePart part : (Iterable<StartPagePart>) layoutParts) {
                Object mappedPart;
                if (part instanceof StartPagePartArticles) {
                    StartPagePartArticles articles = (StartPagePartArticles) part;
                    Integer componentId = articles.id;
                    ArticlesParams params = articles.params;
                    String header = params.getHeader();
                    String description = params.getDescription();
                    List<Integer> titles = params.getTitles();
                    // The articles part keeps its component id. The titles list is copied with
                    // toMutableList, while the Boolean audio flags, which may be null, and all
                    // colors pass through as they are.
                    List titleIds = CollectionsKt.toMutableList(titles);
                    String issueId = params.getIssueId();
                    Boolean showAudioPlayAll = params.getShowAudioPlayAll();
                    Boolean showAudioPlayAndQueue = params.getShowAudioPlayAndQueue();
                    String backgroundColor = params.getBackgroundColor();
                    String articleBackgroundColor = params.getArticleBackgroundColor();
                    String articleImageBackgroundColor = params.getArticleImageBackgroundColor();
                    String headerTextColor = params.getHeaderTextColor();
                    String descriptionTextColor = params.getDescriptionTextColor();
                    String articleLabelTextColor = params.getArticleLabelTextColor();
                    String articleHeadingTextColor = params.getArticleHeadingTextColor();
                    String articleExcerptTextColor = params.getArticleExcerptTextColor();
                    String playAllButtonTextColor = params.getPlayAllButtonTextColor();
                    String playIconColor = params.getPlayIconColor();
                    String queueIconColor = params.getQueueIconColor();
                    se.synenia.prenly.domain.model.startpage.ArticlesParams mappedParams = new se.synenia.prenly.domain.model.startpage.ArticlesParams(header,
                            description, titleIds, issueId, showAudioPlayAll, showAudioPlayAndQueue, backgroundColor, articleBackgroundColor,
                            articleImageBackgroundColor, headerTextColor, descriptionTextColor, articleLabelTextColor,
                            articleHeadingTextColor, articleExcerptTextColor, playAllButtonTextColor, playIconColor,
                            queueIconColor);
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartArticles(componentId, mappedParams);
                } else if (part instanceof StartPagePartLatestIssueHeader) {
                    // This part carries no id, so only its params are mapped. Most values come
                    // from getters, but the secondary text color and the download flag are read
                    // straight from fields.
                    LatestIssueParams params = ((StartPagePartLatestIssueHeader) part).params;
                    String header = params.getHeader();
                    String subheader = params.getSubheader();
                    List<Integer> titles = params.getTitles();
                    String issueId = params.getIssueId();
                    String logotype = params.getLogotype();
                    String backgroundColor = params.getBackgroundColor();
                    String descriptionBackgroundColor = params.getDescriptionBackgroundColor();
                    String primaryTextColor = params.getPrimaryTextColor();
                    String secondaryTextColor = params.mSecondaryTextColor;
                    String buttonBackroundColor = params.getButtonBackroundColor();
                    String buttonTextColor = params.getButtonTextColor();
                    String buttonText = params.getButtonText();
                    boolean showIssueDownloadButton = params.showIssueDownloadButton;
                    se.synenia.prenly.domain.model.LatestIssueParams mappedParams = new se.synenia.prenly.domain.model.LatestIssueParams(header,
                            subheader, titles, issueId, logotype, backgroundColor, descriptionBackgroundColor,
                            primaryTextColor, secondaryTextColor, buttonBackroundColor, buttonTextColor, buttonText,
                            showIssueDownloadButton);
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartLatestIssueHeader(mappedParams);
                } else if (part instanceof StartPagePartSingleIssue) {
                    // Values are read straight from public fields and passed positionally, with
                    // the titles list going in as received.
                    SingleIssueStartPageComponentParams params = ((StartPagePartSingleIssue) part).params;
                    List<Integer> titles = params.titles;
                    String issueId = params.issueId;
                    String header = params.header;
                    String subHeader = params.subHeader;
                    String backgroundColor = params.backgroundColor;
                    String textColorHeader = params.textColorHeader;
                    String textColorSubheader = params.textColorSubheader;
                    String textColorBody = params.textColorBody;
                    String buttonColor = params.buttonColor;
                    boolean showIssueDownloadButton = params.showIssueDownloadButton;
                    se.synenia.prenly.domain.model.startpage.SingleIssueStartPageComponentParams mappedParams = new se.synenia.prenly.domain.model.startpage.SingleIssueStartPageComponentParams(titles,
                            issueId, header, subHeader, backgroundColor, textColorHeader, textColorSubheader,
                            textColorBody, buttonColor, showIssueDownloadButton);
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartSingleIssue(mappedParams);
                } else if (part instanceof StartPagePartBanner) {
                    BannerParams params = ((StartPagePartBanner) part).params;
                    Iterable images = params.images;
                    int imageCount = CollectionsKt.collectionSizeOrDefault(images, 10);
                    ArrayList<se.synenia.prenly.domain.model.startpage.BannerImage> mappedImages = new ArrayList<>(imageCount);
                    // Each banner image's sizeClass chooses a device config: the four known
                    // strings map to their matching configs, any other non-null string maps to
                    // Unknown, and null maps to Fallback. The raw sizeClass is kept alongside, so
                    // desktop gives sizeClass desktop together with Unknown.
                    for (BannerImage bannerImage : (Iterable<BannerImage>) images) {
                        String sizeClass = bannerImage.sizeClass;
                        String source = bannerImage.source;
                        se.synenia.prenly.domain.model.startpage.BannerImage.DeviceConfig deviceConfig;
                        if (sizeClass != null) {
                            switch (sizeClass) {
                                case "tablet-portrait":
                                    deviceConfig = se.synenia.prenly.domain.model.startpage.BannerImage.DeviceConfig.TabletPortrait.INSTANCE;
                                    break;
                                case "phone-portrait":
                                    deviceConfig = se.synenia.prenly.domain.model.startpage.BannerImage.DeviceConfig.PhonePortrait.INSTANCE;
                                    break;
                                case "phone-landscape":
                                    deviceConfig = se.synenia.prenly.domain.model.startpage.BannerImage.DeviceConfig.PhoneLandscape.INSTANCE;
                                    break;
                                case "tablet-landscape":
                                    deviceConfig = se.synenia.prenly.domain.model.startpage.BannerImage.DeviceConfig.TabletLandscape.INSTANCE;
                                    break;
                                default:
                                    deviceConfig = se.synenia.prenly.domain.model.startpage.BannerImage.DeviceConfig.Unknown.INSTANCE;
                                    break;
                            }
                        } else {
                            deviceConfig = se.synenia.prenly.domain.model.startpage.BannerImage.DeviceConfig.Fallback.INSTANCE;
                        }
                        mappedImages.add(new se.synenia.prenly.domain.model.startpage.BannerImage(sizeClass, deviceConfig, source));
                    }
                    // The image list is copied into a mutable list before it goes into the banner
                    // params; images keep their server order.
                    List bannerImages = CollectionsKt.toMutableList(mappedImages);
                    BannerTarget target = params.target;
                    se.synenia.prenly.domain.model.startpage.banner.BannerTarget mappedTarget;
                    // Issue, link and app targets copy their data into domain data objects, while
                    // login and empty map to shared singletons. A null target, or any other
                    // subtype, leaves the target null instead of throwing, unlike the auth and
                    // consent mappings.
                    if (target instanceof BannerTargetIssue) {
                        BannerTargetIssue issueTarget = (BannerTargetIssue) target;
                        Integer title = issueTarget.data.title;
                        String issue = issueTarget.data.issue;
                        BannerTargetIssueData issueData = new BannerTargetIssueData(title, issue);
                        mappedTarget = new se.synenia.prenly.domain.model.startpage.banner.BannerTargetIssue(issueData);
                    } else if (target instanceof BannerTargetLink) {
                        String url = ((BannerTargetLink) target).data.url;
                        BannerTargetLinkData linkData = new BannerTargetLinkData(url);
                        mappedTarget = new se.synenia.prenly.domain.model.startpage.banner.BannerTargetLink(linkData);
                    } else if (target instanceof BannerTargetLogin) {
                        mappedTarget = se.synenia.prenly.domain.model.startpage.banner.BannerTargetLogin.INSTANCE;
                    } else if (target instanceof BannerTargetApp) {
                        String appId = ((BannerTargetApp) target).data.appId;
                        BannerTargetAppData appData = new BannerTargetAppData(appId);
                        mappedTarget = new se.synenia.prenly.domain.model.startpage.banner.BannerTargetApp(appData);
                    } else {
                        mappedTarget = target instanceof BannerTargetEmpty
                                ? se.synenia.prenly.domain.model.startpage.banner.BannerTargetEmpty.INSTANCE : null;
                    }
                    String altText = params.altText;
                    se.synenia.prenly.domain.model.startpage.banner.BannerParams mappedParams = new se.synenia.prenly.domain.model.startpage.banner.BannerParams(bannerImages,
                            mappedTarget, altText);
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartBanner(mappedParams);
                } else if (part instanceof StartPagePartText) {
                    TextStartPageComponentParams params = ((StartPagePartText) part).params;
                    String headerHtml = params.headerHtml;
                    String bodyHtml = params.bodyHtml;
                    TextStartPageComponentParams.TextAlignment alignmentTO = params.alignment;
                    se.synenia.prenly.domain.model.startpage.TextStartPageComponentParams.TextAlignment alignment;
                    // LEFT, CENTER and RIGHT map by name, and any other constant falls back to the
                    // domain's DEFAULT. A null alignment still throws from the switch.
                    switch (alignmentTO) {
                        case LEFT:
                            alignment = se.synenia.prenly.domain.model.startpage.TextStartPageComponentParams.TextAlignment.LEFT;
                            break;
                        case CENTER:
                            alignment = se.synenia.prenly.domain.model.startpage.TextStartPageComponentParams.TextAlignment.CENTER;
                            break;
                        case RIGHT:
                            alignment = se.synenia.prenly.domain.model.startpage.TextStartPageComponentParams.TextAlignment.RIGHT;
                            break;
                        default:
                            alignment = se.synenia.prenly.domain.model.startpage.TextStartPageComponentParams.TextAlignment.Companion.getDEFAULT();
                            break;
                    }
                    String backgroundColor = params.backgroundColor;
                    String textColorHeader = params.textColorHeader;
                    String textColorBody = params.textColorBody;
                    String linkTextColor = params.linkTextColor;
                    se.synenia.prenly.domain.model.startpage.TextStartPageComponentParams mappedParams = new se.synenia.prenly.domain.model.startpage.TextStartPageComponentParams(headerHtml,
                            bodyHtml, alignment, backgroundColor, textColorHeader, textColorBody, linkTextColor);
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartText(mappedParams);
                } else if (part instanceof StartPagePartCarouselLarge) {
                    CarouselStartPageComponentParams params = ((StartPagePartCarouselLarge) part).params;
                    // The sized carousels, the plain carousel, and the historical and empty parts
                    // all share ConfigMappers.toCarouselParams and differ only in the wrapping
                    // part class. Of these, only the plain carousel keeps its component id.
                    se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams mappedParams = ConfigMappers.toCarouselParams(params);
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartCarouselLarge(mappedParams);
                } else if (part instanceof StartPagePartCarouselMedium) {
                    CarouselStartPageComponentParams params = ((StartPagePartCarouselMedium) part).params;
                    se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams mappedParams = ConfigMappers.toCarouselParams(params);
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartCarouselMedium(mappedParams);
                } else if (part instanceof StartPagePartCarouselSmall) {
                    CarouselStartPageComponentParams params = ((StartPagePartCarouselSmall) part).params;
                    se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams mappedParams = ConfigMappers.toCarouselParams(params);
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartCarouselSmall(mappedParams);
                } else if (part instanceof StartPagePartCarousel) {
                    StartPagePartCarousel carousel = (StartPagePartCarousel) part;
                    CarouselStartPageComponentParams params = carousel.params;
                    se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams mappedParams = ConfigMappers.toCarouselParams(params);
                    Integer componentId = carousel.id;
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartCarousel(mappedParams, componentId);
                } else if (part instanceof StartPagePartTitleGroup) {
                    StartPagePartTitleGroup titleGroup = (StartPagePartTitleGroup) part;
                    int componentId = titleGroup.id;
                    TitleGroupStartPageComponentParams params = titleGroup.params;
                    // Spacing values are taken as ints, and groupTypes comes from the _groupTypes
                    // field.
                    int internalSpacing = params.internalSpacing;
                    int externalSpacing = params.externalSpacing;
                    List<String> groupTypes = params._groupTypes;
                    // Both the primary and the secondary component are required. Their
                    // LinkedHashMap params, which keep insertion order, are passed to the domain
                    // holder constructors with no copy made here.
                    ComponentHolder primaryComponent = params.primaryComponent;
                    String primaryName = primaryComponent.name;
                    LinkedHashMap<String, Object> primaryParams = primaryComponent.params;
                    se.synenia.prenly.domain.model.startpage.ComponentHolder primaryHolder = new se.synenia.prenly.domain.model.startpage.ComponentHolder(primaryName,
                            primaryParams);
                    ComponentHolder secondaryComponent = params.secondaryComponent;
                    String secondaryName = secondaryComponent.name;
                    LinkedHashMap<String, Object> secondaryParams = secondaryComponent.params;
                    se.synenia.prenly.domain.model.startpage.ComponentHolder secondaryHolder = new se.synenia.prenly.domain.model.startpage.ComponentHolder(secondaryName,
                            secondaryParams);
                    se.synenia.prenly.domain.model.startpage.TitleGroupStartPageComponentParams mappedParams = new se.synenia.prenly.domain.model.startpage.TitleGroupStartPageComponentParams(internalSpacing,
                            externalSpacing, groupTypes, primaryHolder, secondaryHolder);
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartTitleGroup(componentId, mappedParams);
                } else if (part instanceof StartPagePartHistorical) {
                    CarouselStartPageComponentParams params = ((StartPagePartHistorical) part).params;
                    se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams mappedParams = ConfigMappers.toCarouselParams(params);
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartHistorical(mappedParams);
                } else if (part instanceof StartPagePartPodcast) {
                    StartPagePartPodcast podcastPart = (StartPagePartPodcast) part;
                    int componentId = podcastPart.id;
                    // Podcast params are copied one to one, including episodesLimit as an int and
                    // the channel ids as longs. Nothing is validated or defaulted here.
                    PodcastStartPageComponentParams params = podcastPart.params;
                    String header = params.getHeader();
                    String description = params.getDescription();
                    List<Long> podcastChannelIds = params.getPodcastChannelIds();
                    String sortOrder = params.getSortOrder();
                    int episodesLimit = params.getEpisodesLimit();
                    List<String> includeElements = params.getIncludeElements();
                    String backgroundColor = params.getBackgroundColor();
                    String headerTextColor = params.getHeaderTextColor();
                    String descriptionTextColor = params.getDescriptionTextColor();
                    String playIconColor = params.getPlayIconColor();
                    String queueIconColor = params.getQueueIconColor();
                    String podcastEpisodeBackgroundColor = params.getPodcastEpisodeBackgroundColor();
                    String podcastImageBackgroundColor = params.getPodcastImageBackgroundColor();
                    String textLabelColor = params.getTextLabelColor();
                    String episodeNameTextColor = params.getEpisodeNameTextColor();
                    String podcastsLinkTextColor = params.getPodcastsLinkTextColor();
                    String podcastsLinkText = params.getPodcastsLinkText();
                    se.synenia.prenly.domain.model.startpage.PodcastStartPageComponentParams mappedParams = new se.synenia.prenly.domain.model.startpage.PodcastStartPageComponentParams(header,
                            description, podcastChannelIds, sortOrder, episodesLimit, includeElements, backgroundColor,
                            headerTextColor, descriptionTextColor, playIconColor, queueIconColor,
                            podcastEpisodeBackgroundColor, podcastImageBackgroundColor, textLabelColor,
                            episodeNameTextColor, podcastsLinkTextColor, podcastsLinkText);
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartPodcast(componentId, mappedParams);
                } else if (part instanceof StartPagePartEmpty) {
                    CarouselStartPageComponentParams params = ((StartPagePartEmpty) part).params;
                    se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams mappedParams = ConfigMappers.toCarouselParams(params);
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartEmpty(mappedParams);
                } else if (part instanceof StartPagePartWebContent) {
                    StartPagePartWebContent webContent = (StartPagePartWebContent) part;
                    int componentId = webContent.id;
                    WebContentStartPageComponentParams params = webContent.params;
                    String webComponentId = params.component_id;
                    String header = params.header;
                    String description = params.description;
                    String layoutName = params.layout;
                    // multiline is the only layout value that selects MULTILINE; inline, any other
                    // string and null all give INLINE. Objects.equals keeps a null layout from
                    // throwing.
                    se.synenia.prenly.domain.model.startpage.WebContentStartPageComponentParams.LayoutMode layoutMode = Objects.equals(layoutName,
                            "inline")
                            ? se.synenia.prenly.domain.model.startpage.WebContentStartPageComponentParams.LayoutMode.INLINE
                            : Objects.equals(layoutName, "multiline")
                            ? se.synenia.prenly.domain.model.startpage.WebContentStartPageComponentParams.LayoutMode.MULTILINE
                            : se.synenia.prenly.domain.model.startpage.WebContentStartPageComponentParams.LayoutMode.INLINE;
                    String size = params.size;
                    CarouselSize carouselSize;
                    // The size string chooses the carousel size by name. Unknown strings and null
                    // both default to xlarge, so tiny maps to xlarge.
                    if (size != null) {
                        switch (size) {
                            case "medium":
                                carouselSize = CarouselSize.medium;
                                break;
                            case "xlarge":
                                carouselSize = CarouselSize.xlarge;
                                break;
                            case "large":
                                carouselSize = CarouselSize.large;
                                break;
                            case "small":
                                carouselSize = CarouselSize.small;
                                break;
                            default:
                                carouselSize = CarouselSize.xlarge;
                                break;
                        }
                    } else {
                        carouselSize = CarouselSize.xlarge;
                    }
                    // The source url is kept in the domain params as well; the same value fed the
                    // url list that marks custom tabs above.
                    String sourceUrl = params.sourceUrl;
                    String tabLinkText = params.tabLinkText;
                    String backgroundColor = params.backgroundColor;
                    String headerTextColor = params.headerTextColor;
                    String descriptionTextColor = params.descriptionTextColor;
                    String cellBackgroundColor = params.cellBackgroundColor;
                    String cellTextColor = params.cellTextColor;
                    String imageBackgroundColor = params.imageBackgroundColor;
                    String tabLinkTextColor = params.tabLinkTextColor;
                    se.synenia.prenly.domain.model.startpage.WebContentStartPageComponentParams mappedParams = new se.synenia.prenly.domain.model.startpage.WebContentStartPageComponentParams(webComponentId,
                            header, description, layoutMode, carouselSize, sourceUrl, tabLinkText, backgroundColor,
                            headerTextColor, descriptionTextColor, cellBackgroundColor, cellTextColor,
                            imageBackgroundColor, tabLinkTextColor);
                    mappedPart = new se.synenia.prenly.domain.model.startpage.StartPagePartWebContent(componentId, mappedParams);
                } else {
                    mappedPart = null;
                }
                // This null check is what removes unmatched parts from the layout without failing
                // the whole start page.
                if (mappedPart != null) {
                    mappedParts.add(mappedPart);
                }
            }
            // The mapped parts are copied into a new ArrayList before the layout is built, so the
            // layout does not hold the list this loop filled.
            ArrayList partsCopy = new ArrayList<>(mappedParts);
            se.synenia.prenly.domain.model.StartPageLayout layout = new se.synenia.prenly.domain.model.StartPageLayout(layoutType,
                    partsCopy);
            startPage = new StartPageData(startPageBackgroundColor, primaryColor, secondaryColor, backgroundImage, topBar, layout);
        } else {
            startPage = null;
        }

        Statistics statistics = appConfigTO.getStatistics();
        List statsModulesList = emptyList;
        // A missing statistics section gives the empty module list, never null.
        // PulseStatisticsModule and PrenlyticsStatisticsModule entries are mapped; any other
        // module type is dropped, just as unmatched start page parts are.
        if (statistics != null) {
            Iterable modules = statistics.getModules();
            ArrayList mappedModules = new ArrayList<>();
            statsModulesList = mappedModules;
            for (StatisticsModuleTO moduleTO : (Iterable<StatisticsModuleTO>) modules) {
                Object mappedModule;
                if (moduleTO instanceof PulseStatisticsModule) {
                    PulseStatisticsModule module = (PulseStatisticsModule) moduleTO;
                    PulseStatisticsModule.Config moduleConfig = module.getConfig();
                    se.synenia.prenly.domain.reporting.model.PulseStatisticsModule.Config mappedConfig;
                    // A module with no config keeps a null config, and a config with no consent
                    // mapping keeps a null mapping. The four purpose lists are passed through as
                    // received.
                    if (moduleConfig != null) {
                        String clientId = moduleConfig.getClientId();
                        String subscriptionName = moduleConfig.getSubscriptionName();
                        PulseStatisticsModule.ConsentPurposeMapping consentPurposeMapping = moduleConfig.getConsentPurposeMapping();
                        se.synenia.prenly.domain.reporting.model.PulseStatisticsModule.ConsentPurposeMapping mappedMapping;
                        if (consentPurposeMapping != null) {
                            List<String> analytics = consentPurposeMapping.getAnalytics();
                            List<String> marketing = consentPurposeMapping.getMarketing();
                            List<String> advertisement = consentPurposeMapping.getAdvertisement();
                            List<String> personalization = consentPurposeMapping.getPersonalization();
                            mappedMapping = new se.synenia.prenly.domain.reporting.model.PulseStatisticsModule.ConsentPurposeMapping(analytics,
                                    marketing, advertisement, personalization);
                        } else {
                            mappedMapping = null;
                        }
                        mappedConfig = new se.synenia.prenly.domain.reporting.model.PulseStatisticsModule.Config(clientId,
                                subscriptionName, mappedMapping);
                    } else {
                        mappedConfig = null;
                    }
                    List<String> eventsToTrack = module.getEventsToTrack();
                    // eventsToTrack becomes a HashSet, which drops duplicates and order: [open,
                    // open, close] gives {open, close}. A null list stays null rather than
                    // becoming an empty set, so the two cases stay distinguishable.
                    HashSet eventsToTrackSet = eventsToTrack != null ? CollectionsKt.toHashSet(eventsToTrack) : null;
                    mappedModule = new se.synenia.prenly.domain.reporting.model.PulseStatisticsModule(mappedConfig, eventsToTrackSet);
                } else if (moduleTO instanceof PrenlyticsStatisticsModule) {
                    PrenlyticsStatisticsModule module = (PrenlyticsStatisticsModule) moduleTO;
                    PrenlyticsStatisticsModule.Config moduleConfig = module.getConfig();
                    se.synenia.prenly.domain.reporting.model.PrenlyticsStatisticsModule.Config mappedConfig;
                    if (moduleConfig != null) {
                        String url = moduleConfig.getUrl();
                        String apiKey = moduleConfig.getApiKey();
                        int maxBatchSize = moduleConfig.getMaxBatchSize();
                        // The timeouts are long seconds and the batch size is an int, all copied
                        // as given with no bounds check.
                        long visitIdTimeoutSecs = moduleConfig.getVisitIdTimeoutSecs();
                        long clientIdTimeoutSecs = moduleConfig.getClientIdTimeoutSecs();
                        mappedConfig = new se.synenia.prenly.domain.reporting.model.PrenlyticsStatisticsModule.Config(url,
                                apiKey, maxBatchSize, visitIdTimeoutSecs, clientIdTimeoutSecs);
                    } else {
                        mappedConfig = null;
                    }
                    List<String> eventsToTrack = module.getEventsToTrack();
                    HashSet eventsToTrackSet = eventsToTrack != null ? CollectionsKt.toHashSet(eventsToTrack) : null;
                    mappedModule = new se.synenia.prenly.domain.reporting.model.PrenlyticsStatisticsModule(mappedConfig, eventsToTrackSet);
                } else {
                    mappedModule = null;
                }
                if (mappedModule != null) {
                    mappedModules.add(mappedModule);
                }
            }
        }
        // The module list is wrapped as is; it may be the shared empty list or the list the loop
        // filled.
        se.synenia.prenly.domain.reporting.model.Statistics statsData = new se.synenia.prenly.domain.reporting.model.Statistics(statsModulesList);

        String backendUrl = appConfigTO.getMediaHost();
        // The settings, title page, context token and push notification sections are required.
        // Each is dereferenced directly, so any one of them missing throws NullPointerException
        // before the config is built.
        String accountDeleteUrl = appConfigTO.getSettings().getAccountDeleteUrl();
        AppConfigSettings accountSettings = new AppConfigSettings(accountDeleteUrl);
        String appRating = appConfigTO.getAppRating();
        boolean titlePageEnabled = appConfigTO.getTitlePage().enabled;
        TitlePage titlePage = new TitlePage(titlePageEnabled);
        ContextToken contextTokenTO = appConfigTO.getContextToken();
        boolean contextTokenEnabled = contextTokenTO.getEnabled();
        String apiUrl = contextTokenTO.getApiUrl();
        se.synenia.prenly.domain.model.ContextToken contextToken = new se.synenia.prenly.domain.model.ContextToken(contextTokenEnabled,
                apiUrl);

        CollectiveWorkMode collectiveMode = null;
        // Picks the first CollectiveWorkMode entry, in entry order, whose json value equals the
        // server string. With no match, including an unknown string, DEFAULT is used. A null
        // server value matches only an entry whose json value is also null.
        for (CollectiveWorkMode candidate : CollectiveWorkMode.getEntries()) {
            if (Objects.equals(candidate.getJsonValue(), appConfigTO.getCollectiveWorkMode())) {
                collectiveMode = candidate;
                break;
            }
        }
        if (collectiveMode == null) {
            collectiveMode = CollectiveWorkMode.DEFAULT;
        }

        UserPreferredTitle userPreferredTitle = appConfigTO.getUserPreferredTitle();
        UserPreferredTitle.DisplayType displayType;
        if (userPreferredTitle != null) {
            displayType = userPreferredTitle.getDisplayType();
        } else {
            displayType = null;
        }
        se.synenia.prenly.domain.model.UserPreferredTitle userPreferredTitleConfig;
        // A missing userPreferredTitle section or display type gives the List layout, the same as
        // an explicit LIST. Only GRID reads showTitleName, so that flag is ignored for lists.
        if (displayType == null) {
            userPreferredTitleConfig = se.synenia.prenly.domain.model.UserPreferredTitle.List.INSTANCE;
        } else {
            switch (displayType) {
                case LIST:
                    userPreferredTitleConfig = se.synenia.prenly.domain.model.UserPreferredTitle.List.INSTANCE;
                    break;
                case GRID:
                    boolean showTitleName = userPreferredTitle.getShowTitleName();
                    userPreferredTitleConfig = new se.synenia.prenly.domain.model.UserPreferredTitle.Grid(showTitleName);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        boolean showTopicsToNewUsers = appConfigTO.getPushNotification().getShowTopicsToNewUsers();
        PushNotification pushNotification = new PushNotification(showTopicsToNewUsers);

        ForceLoginConfiguration forceLoginTO;
        // Force login depends on the raw auth section's required flag, not on the mapped domain
        // auth. For example, a UserPass auth with required true and a theme with no forceLogin
        // block gives Enabled with all ten colors null, while a null auth or required false gives
        // Disabled.
        if (authTO != null && authTO.getRequired()) {
            theme = appConfigTO.getTheme();
            ForceLogin forceLogin;
            if (theme != null && (definition = theme.getDefinition()) != null) {
                forceLogin = definition.getForceLogin();
            } else {
                forceLogin = null;
            }
            // Each color has its own null guard, so a missing forceLogin block nulls every color
            // but still leaves the Enabled state in place.
            String backgroundColor = forceLogin != null ? forceLogin.getBackgroundColor() : null;
            String buttonBackgroundColor = forceLogin != null ? forceLogin.getButtonBackgroundColor() : null;
            String buttonBorderColor = forceLogin != null ? forceLogin.getButtonBorderColor() : null;
            String buttonTextColor = forceLogin != null ? forceLogin.getButtonTextColor() : null;
            String descriptionTextColor = forceLogin != null ? forceLogin.getDescriptionTextColor() : null;
            String headingTextColor = forceLogin != null ? forceLogin.getHeadingTextColor() : null;
            String linkTextColor = forceLogin != null ? forceLogin.getLinkTextColor() : null;
            String secondaryButtonBackgroundColor = forceLogin != null ? forceLogin.getSecondaryButtonBackgroundColor() : null;
            String secondaryButtonBorderColor = forceLogin != null ? forceLogin.getSecondaryButtonBorderColor() : null;
            String secondaryButtonTextColor = forceLogin != null ? forceLogin.getSecondaryButtonTextColor() : null;
            forceLoginTO = new ForceLoginConfiguration.Enabled(backgroundColor, buttonBackgroundColor, buttonBorderColor,
                    buttonTextColor, descriptionTextColor, headingTextColor, linkTextColor,
                    secondaryButtonBackgroundColor, secondaryButtonBorderColor, secondaryButtonTextColor);
        } else {
            forceLoginTO = ForceLoginConfiguration.Disabled.INSTANCE;
        }

        List<String> locales = appConfigTO.getLocales();

        theme = appConfigTO.getTheme();
        Podcast podcastConfigurationTO;
        // Podcast and button theming follow the same pattern: a missing theme, definition or block
        // selects the no-argument constructor; otherwise the two colors are wrapped in the
        // matching ThemeConfig colors type.
        if (theme != null && (definition = theme.getDefinition()) != null) {
            podcastConfigurationTO = definition.getPodcast();
        } else {
            podcastConfigurationTO = null;
        }
        PodcastConfiguration podcastConfiguration;
        if (podcastConfigurationTO == null) {
            podcastConfiguration = new PodcastConfiguration();
        } else {
            String premiumLabelColor = podcastConfigurationTO.getPremiumLabelColor();
            String premiumLabelBackgroundColor = podcastConfigurationTO.getPremiumLabelBackgroundColor();
            ThemeConfig.PodcastColors colors = new ThemeConfig.PodcastColors(premiumLabelColor,
                    premiumLabelBackgroundColor);
            podcastConfiguration = new PodcastConfiguration(colors);
        }

        theme = appConfigTO.getTheme();
        ButtonLinks buttonConfigurationTO;
        if (theme != null && (definition = theme.getDefinition()) != null) {
            buttonConfigurationTO = definition.getButtonsLinks();
        } else {
            buttonConfigurationTO = null;
        }
        ButtonConfiguration buttonConfiguration;
        if (buttonConfigurationTO != null) {
            String buttonBackgroundLinkColor = buttonConfigurationTO.getButtonBackgroundLinkColor();
            String buttonTextColor = buttonConfigurationTO.getButtonTextColor();
            ThemeConfig.ButtonColors colors = new ThemeConfig.ButtonColors(buttonBackgroundLinkColor, buttonTextColor);
            buttonConfiguration = new ButtonConfiguration(colors);
        } else {
            buttonConfiguration = new ButtonConfiguration();
        }

        // The arguments are positional and many of them share the String type, so their order has
        // to match the AppConfig constructor parameter by parameter. A swapped pair of colors
        // would go unnoticed by the compiler.
        AppConfig config = new AppConfig(appBaseUrl, appName, earliestDate, auth, cmp, favorites, showSearch, startPageChecksum,
                shareTitle, topBarTOBackgroundColor, topBarTOTextColor, tabbarSelectedTextColor, tabbarBackgroundColor,
                tabPagesList, inAppProductList, excludedTitlesForAds, startPage, statsData, backendUrl, accountSettings,
                singleSelectTitleArchive, appRating, titlePage, contextToken, collectiveMode, true,
                userPreferredTitleConfig, pushNotification, forceLoginTO, locales, podcastConfiguration,
                buttonConfiguration);

        String configJson;
        try {
            // Regular JsonProcessingException, not Kotlinx serialization one; this lets javac accept the catch below
            if (false) {
                throw (JsonProcessingException) null;
            }
            // Persistence goes through the storage model rather than the domain AppConfig, so the
            // JSON written here follows AppConfigurationStorage's serializer. Only
            // JsonProcessingException is caught; any other exception from toStorage or
            // encodeToString leaves apply before the save and the publish.
            AppConfigurationStorage storageConfig = AppConfigStorageMapper.toStorage(config);
            configJson = Json.Default.encodeToString(AppConfigurationStorage.Companion.serializer(), storageConfig);
        } catch (JsonProcessingException e) {
            Timber.e(e);
            // After logging, configJson is set to the empty literal so that the save below still
            // runs with the current time and version code.
            configJson = "";
        }
        // The timestamp is the wall clock at save time. The variant's version code is narrowed
        // with an int cast before it is stored next to the JSON.
        userStore.saveAppConfigJson(configJson, System.currentTimeMillis(), (int) appVariantConfiguration.getVersionCode());

        // publish the new configuration to the configuration state
        MutableStateFlow<AppConfig> configurationState = dependencies.getConfigurationState();
        Object current;
        // The compare-and-set loop retries until no other writer has changed the state between the
        // read and the write. The old value is only used for the comparison and is fully replaced.
        do {
            current = configurationState.getValue();
        } while (!configurationState.compareAndSet((AppConfig) current, config));
        // The sharing flag is written after the state swap, so observers of the flow can briefly
        // see the new config while the store still holds the previous flag.
        userStore.setSharingEnabled(config.sharingEnabled);

        // Returns the same instance that was placed into the state flow, so a downstream operator
        // receives exactly the object observers were given.
        return config;
    }

    @Override
    public void accept(Object value) {
        // Any value that is not a StartPageConfiguration throws ClassCastException here. Only a
        // Success result forces a title cache update; every other StartPageConfiguration, and
        // null, does nothing.
        StartPageConfiguration configuration = (StartPageConfiguration) value;
        if (configuration instanceof StartPageConfiguration.Success) {
            dependencies.getTitleCache().forceTitleCacheUpdate();
        }
    }
}
