/*
 * Stores the reader's settings and small cached state in one SharedPreferences file, each under
 * its own key with a typed getter and setter. Structured values are kept as strings. The user and
 * the pending purchase validations are kotlinx JSON, the global event data is a JSON map, and the
 * check date is ISO text. Downloaded titles are comma-separated ids, and favourites are a string
 * set. Every setter uses apply, so the in-memory value changes at once and the disk write happens
 * in the background. The list setters read the whole list, change it and write it back.
 */
package se.synenia.media.reader.utils

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.joda.time.LocalDate
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.billing.model.PendingPurchaseValidation
import se.synenia.media.reader.config.AppVariantConfigProvider
import se.synenia.prenly.domain.model.User
import se.synenia.prenly.domain.serialization.defaultJson

/**
 * The app-wide settings, kept in the app's default SharedPreferences file.
 */
object Preferences {

    private const val KEY_PRENLY_TOKEN = "prenly_token"
    private const val KEY_USER = "user"
    private const val KEY_GLOBAL_EVENT_DATA = "global_event_data"
    private const val KEY_USER_CHECK_DATE = "user_check_date"
    private const val KEY_CACHED_USER_INFO_VERSION_CODE = "cached_user_info_version_code"
    private const val KEY_AUTO_DELETE_DAYS = "auto_delete_days"
    private const val KEY_SILENT_PUSH_USE_MOBILE_DATA = "silent_push_use_mobile_data"
    private const val KEY_DOWNLOADED_TITLES = "downloaded_titles"
    private const val KEY_PUSH_RECEIVED = "push_received"
    private const val KEY_BACKGROUND_DOWNLOAD_LOG = "background_download_progress_log"
    private const val KEY_SHARING_ENABLED = "sharing_enabled"
    private const val KEY_SHOW_TRANSFER_FAVORITES = "show_transfer_favorites"
    private const val KEY_FAVORITE_TITLES = "favorite_titles"
    private const val KEY_USER_VISITED_NOTIFICATION_SETTINGS = "user_visited_notification_settings"
    private const val KEY_DECLINED_NOTIFICATION_RATIONALE = "user_declined_notification_rationale"
    private const val KEY_APP_STARTED_BEFORE = "app_started_before"
    private const val KEY_FONT_INDEX = "font_index"
    private const val KEY_SPEECH_RATE = "speech_rate"
    private const val KEY_USER_NAVIGATION_DEEPLINK = "user_navigation_deeplink"
    private const val KEY_USER_NAVIGATION_TIMESTAMP = "user_navigation_timestamp"
    private const val KEY_PENDING_PURCHASE_VALIDATIONS = "pending_purchase_validations"
    private const val KEY_ARCHIVE_FILTER_SELECTED = "archive_filter_selected"

    /** The archive's issue status filter. */
    enum class StatusFilter { ALL }

    @JvmStatic
    fun setArchiveFilterSelected(filter: StatusFilter) {
        // The enum constant's name is stored, for example "ALL".
        getPreferences().edit().putString(KEY_ARCHIVE_FILTER_SELECTED, filter.name).apply()
    }

    @JvmStatic
    fun getPreferences(): SharedPreferences {
        val context = SyneniaReaderApplication.context
        // packageName + "_preferences" is the name Android gives an app's default shared
        // preferences, so this is the same file the default preferences API opens. Android caches
        // the instance per name, so calling this on every access is cheap.
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    /**
     * A missing token reads as the empty string, so callers never get null.
     */
    @JvmStatic
    fun getPrenlyToken(): String = getPreferences().getString(KEY_PRENLY_TOKEN, "") ?: ""

    @JvmStatic
    fun setPrenlyToken(token: String) {
        getPreferences().edit().putString(KEY_PRENLY_TOKEN, token).apply()
    }

    /** A user that was never stored reads as an empty User. */
    @JvmStatic
    fun getUser(): User =
        getPreferences().getString(KEY_USER, null)?.let { Json.defaultJson.decodeFromString(User.serializer(), it) } ?: User()

    @JvmStatic
    fun setUser(user: User) {
        // Encoded with Json.defaultJson, the same configuration getUser decodes with. Stored text
        // that does not decode as a User makes getUser throw instead of falling back.
        getPreferences().edit().putString(KEY_USER, Json.defaultJson.encodeToString(User.serializer(), user)).apply()
    }

    @JvmStatic
    fun setGlobalEventData(globalEventData: Map<String, String>) {
        // Uses the plain Json instance rather than defaultJson; the map becomes a flat JSON object
        // of string keys and values.
        val json = Json.encodeToString(MapSerializer(String.serializer(), String.serializer()), globalEventData)
        getPreferences().edit().putString(KEY_GLOBAL_EVENT_DATA, json).apply()
    }

    /** Never checked reads as the epoch, so the cached user counts as outdated. */
    @JvmStatic
    fun getUserCheckDate(): LocalDate =
        getPreferences().getString(KEY_USER_CHECK_DATE, null)?.let { LocalDate.parse(it) } ?: LocalDate(0L)

    @JvmStatic
    fun setUserCheckDate(date: LocalDate) {
        // Joda's toString writes yyyy-MM-dd, which getUserCheckDate reads back with
        // LocalDate.parse.
        getPreferences().edit().putString(KEY_USER_CHECK_DATE, date.toString()).apply()
    }

    /**
     * Reads 0 until updatedCachedUserInfoVersionCode has run at least once.
     */
    @JvmStatic
    fun getCachedUserInfoVersionCode(): Int = getPreferences().getInt(KEY_CACHED_USER_INFO_VERSION_CODE, 0)

    /** Records that the cached user info was fetched by the running app version. */
    @JvmStatic
    fun updatedCachedUserInfoVersionCode() {
        // The variant's version code is converted to Int so that it fits putInt.
        getPreferences().edit()
            .putInt(KEY_CACHED_USER_INFO_VERSION_CODE, AppVariantConfigProvider.config.versionCode.toInt())
            .apply()
    }

    /** -1 means automatic deletion is off. */
    @JvmStatic
    fun getAutoDeleteDays(): Int = getPreferences().getInt(KEY_AUTO_DELETE_DAYS, -1)

    @JvmStatic
    fun setAutoDeleteDays(days: Int) {
        getPreferences().edit().putInt(KEY_AUTO_DELETE_DAYS, days).apply()
    }

    /**
     * Without a stored choice this is false, so mobile data stays off until it is allowed.
     */
    @JvmStatic
    fun getSilentPushUseMobileData(): Boolean = getPreferences().getBoolean(KEY_SILENT_PUSH_USE_MOBILE_DATA, false)

    @JvmStatic
    fun setSilentPushUseMobileData(allowed: Boolean) {
        getPreferences().edit().putBoolean(KEY_SILENT_PUSH_USE_MOBILE_DATA, allowed).apply()
    }

    /** Titles downloaded in the background since the user last looked; in the order they came. */
    @JvmStatic
    fun getDownloadedTitles(): List<Int> =
        getPreferences().getString(KEY_DOWNLOADED_TITLES, "")!!
            .split(',').filter { it.isNotEmpty() }.map { it.toInt() }

    /** Adds a title to the downloaded titles once; -1 clears the list. */
    @JvmStatic
    fun setDownloadedTitles(titleId: Int) {
        // getDownloadedTitles turns an unset or empty value into an empty list, because the lone
        // empty piece is filtered out. Appending and then calling distinct keeps each id at its
        // first position. Stored "3,7" plus 7 stays "3,7", and plus 9 becomes "3,7,9".
        val titles = if (titleId == -1) emptyList() else (getDownloadedTitles() + titleId).distinct()
        getPreferences().edit().putString(KEY_DOWNLOADED_TITLES, titles.joinToString(",")).apply()
    }

    @JvmStatic
    fun setPushReceived(log: String) {
        // Each call replaces the previous text, so only the latest log is kept; the same holds for
        // the download progress log.
        getPreferences().edit().putString(KEY_PUSH_RECEIVED, log).apply()
    }

    @JvmStatic
    fun setBackgroundDownloadProgressLog(log: String) {
        getPreferences().edit().putString(KEY_BACKGROUND_DOWNLOAD_LOG, log).apply()
    }

    @JvmStatic
    fun isSharingEnabled(): Boolean = getPreferences().getBoolean(KEY_SHARING_ENABLED, false)

    @JvmStatic
    fun setSharingEnabled(enabled: Boolean) {
        getPreferences().edit().putBoolean(KEY_SHARING_ENABLED, enabled).apply()
    }

    @JvmStatic
    fun setShowTransferFavorites(show: Boolean) {
        getPreferences().edit().putBoolean(KEY_SHOW_TRANSFER_FAVORITES, show).apply()
    }

    /** Stored in the form RxPreferences.getIntegerSet reads. */
    @JvmStatic
    fun setFavoriteTitles(titleIds: List<Int>) {
        // Converting the list to a set drops duplicate ids and any order the list had.
        getPreferences().edit().putStringSet(KEY_FAVORITE_TITLES, titleIds.map { it.toString() }.toSet()).apply()
    }

    @JvmStatic
    fun userVisitedNotificationSettings(): Boolean =
        getPreferences().getBoolean(KEY_USER_VISITED_NOTIFICATION_SETTINGS, false)

    @JvmStatic
    fun setUserVisitedNotificationSettings(visited: Boolean) {
        getPreferences().edit().putBoolean(KEY_USER_VISITED_NOTIFICATION_SETTINGS, visited).apply()
    }

    @JvmStatic
    fun hasUserDeclinedNotificationRationale(): Boolean =
        getPreferences().getBoolean(KEY_DECLINED_NOTIFICATION_RATIONALE, false)

    @JvmStatic
    fun setUserDeclinedNotificationPermissionRationale() {
        getPreferences().edit().putBoolean(KEY_DECLINED_NOTIFICATION_RATIONALE, true).apply()
    }

    /**
     * False on the first run, until setAppStartedBefore(true) has been stored.
     */
    @JvmStatic
    fun hasAppStartedBefore(): Boolean = getPreferences().getBoolean(KEY_APP_STARTED_BEFORE, false)

    @JvmStatic
    fun setAppStartedBefore(started: Boolean) {
        getPreferences().edit().putBoolean(KEY_APP_STARTED_BEFORE, started).apply()
    }

    @JvmStatic
    fun getFontIndex(): Int = getPreferences().getInt(KEY_FONT_INDEX, 0)

    @JvmStatic
    fun setFontIndex(index: Int) {
        getPreferences().edit().putInt(KEY_FONT_INDEX, index).apply()
    }

    /**
     * Reads 1.0 when no rate has been stored.
     */
    @JvmStatic
    fun getSpeechRate(): Float = getPreferences().getFloat(KEY_SPEECH_RATE, 1.0f)

    @JvmStatic
    fun setSpeechRate(rate: Float) {
        getPreferences().edit().putFloat(KEY_SPEECH_RATE, rate).apply()
    }

    /**
     * null when no navigation has been saved; the timestamp then reads 0.
     */
    @JvmStatic
    fun getUserNavigationDeeplink(): String? = getPreferences().getString(KEY_USER_NAVIGATION_DEEPLINK, null)

    @JvmStatic
    fun getUserNavigationTimestamp(): Long = getPreferences().getLong(KEY_USER_NAVIGATION_TIMESTAMP, 0L)

    @JvmStatic
    fun setUserNavigation(deepLink: String, timestamp: Long) {
        // Both values go into one edit, so they are applied together.
        getPreferences().edit()
            .putString(KEY_USER_NAVIGATION_DEEPLINK, deepLink)
            .putLong(KEY_USER_NAVIGATION_TIMESTAMP, timestamp)
            .apply()
    }

    /** Purchases whose server validation is retried later (BillingManager.ValidatePurchaseSource). */
    @JvmStatic
    internal fun getPendingPurchaseValidations(): List<PendingPurchaseValidation> =
        getPreferences().getString(KEY_PENDING_PURCHASE_VALIDATIONS, null)
            ?.let { Json.decodeFromString(ListSerializer(PendingPurchaseValidation.serializer()), it) } ?: emptyList()

    /**
     * distinct compares by equals, so adding a validation equal to a stored one leaves a single
     * copy.
     */
    @JvmStatic
    internal fun addPendingPurchaseValidations(validation: PendingPurchaseValidation) =
        setPendingPurchaseValidations((getPendingPurchaseValidations() + validation).distinct())

    /**
     * List minus removes only the first element equal to validation; because adds are
     * deduplicated, that is the only match.
     */
    @JvmStatic
    internal fun removePendingPurchaseValidations(validation: PendingPurchaseValidation) =
        setPendingPurchaseValidations(getPendingPurchaseValidations() - validation)

    private fun setPendingPurchaseValidations(validations: List<PendingPurchaseValidation>) {
        // Writes the whole list with the plain Json instance that getPendingPurchaseValidations
        // decodes with. An empty list is stored as [], which reads back as empty, and an absent
        // key also reads as empty.
        getPreferences().edit().putString(KEY_PENDING_PURCHASE_VALIDATIONS,
            Json.encodeToString(ListSerializer(PendingPurchaseValidation.serializer()), validations)).apply()
    }
}
