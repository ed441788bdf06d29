package unnamed

import se.synenia.prenly.domain.configuration.model.ButtonConfiguration
import se.synenia.prenly.domain.configuration.model.ForceLoginConfiguration
import se.synenia.prenly.domain.configuration.model.PodcastConfiguration
import se.synenia.prenly.domain.consentmanagement.Cmp
import se.synenia.prenly.domain.model.AppConfigFavorites
import se.synenia.prenly.domain.model.AppConfigSettings
import se.synenia.prenly.domain.model.Auth
import se.synenia.prenly.domain.model.CollectiveWorkMode
import se.synenia.prenly.domain.model.ContextToken
import se.synenia.prenly.domain.model.InAppProduct
import se.synenia.prenly.domain.model.PushNotification
import se.synenia.prenly.domain.model.StartPageData
import se.synenia.prenly.domain.model.TitlePage
import se.synenia.prenly.domain.model.UserPreferredTitle
import se.synenia.prenly.domain.model.startpage.TabPage
import se.synenia.prenly.domain.reporting.model.Statistics
import java.util.Date

/**
 * The app configuration from the content server. fromServer is true for a configuration just
 * fetched and false for one read back from storage.
 */
data class AppConfig(
    val appBaseUrl: String?,
    val appName: String?,
    val archiveDatepickerEarliestDate: Date?,
    val auth: Auth?,
    val cmp: Cmp,
    val favorites: AppConfigFavorites,
    val isArchiveSearchAvailable: Boolean,
    val startPageChecksum: String?,
    @JvmField val sharingEnabled: Boolean,
    val topBarBackgroundColor: String?,
    val topBarTextColor: String?,
    val tabBarSelectedTextColor: String?,
    val tabBarBackgroundColor: String?,
    val tabPages: List<TabPage>,
    val inAppProducts: List<InAppProduct>,
    val titleIdsWithAds: List<Int?>?,
    val startPage: StartPageData?,
    val statistics: Statistics,
    val mediaHost: String?,
    val settings: AppConfigSettings,
    val archiveTitleSingleSelect: Boolean,
    val appRating: String?,
    val titlePage: TitlePage,
    val contextToken: ContextToken,
    val collectiveWorkMode: CollectiveWorkMode,
    val fromServer: Boolean,
    val userPreferredTitle: UserPreferredTitle,
    val pushNotification: PushNotification,
    val forceLoginConfiguration: ForceLoginConfiguration,
    val locales: List<String>,
    val podcastConfiguration: PodcastConfiguration,
    val buttonConfiguration: ButtonConfiguration,
)
