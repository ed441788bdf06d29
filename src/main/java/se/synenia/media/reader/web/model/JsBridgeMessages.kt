package se.synenia.media.reader.web.model

@Suppress("ConstPropertyName")
private const val AUDIO_ID_PREFIX = "ext-wv-"

internal const val TYPE_EVENT_AUDIO_STATUS = "prenly_on_audio_status_change"
internal const val TYPE_EVENT_USER_LOGIN = "prenly_on_user_login"
internal const val TYPE_EVENT_USER_LOGOUT = "prenly_on_user_logout"
internal const val TYPE_EVENT_CONSENTS_CHANGE = "prenly_on_user_consent_change"
internal const val TYPE_EVENT_COMPONENT_ITEM_VISIBLE = "prenly_on_component_item_visible"

internal const val TYPE_REQUEST_AUDIO_PLAY_PAUSE = "prenly_play_pause_audio"
internal const val TYPE_REQUEST_AUDIO_QUEUE_DEQUEUE = "prenly_queue_dequeue_audio"
internal const val TYPE_REQUEST_AUDIO_STATUS = "prenly_get_audio_status"
internal const val TYPE_REQUEST_SET_COMPONENT_DATA = "prenly_set_component_data"
internal const val TYPE_REQUEST_USER = "prenly_get_user_jwt"
internal const val TYPE_REQUEST_NO_ACCESS = "prenly_show_no_access_alert"
internal const val TYPE_REQUEST_LOGIN = "prenly_login"
internal const val TYPE_REQUEST_LOGOUT = "prenly_logout"
internal const val TYPE_REQUEST_CONSENTS = "prenly_get_user_consent"
internal const val TYPE_REQUEST_CONSENT_DIALOG = "prenly_show_user_consent_dialog"

internal const val ERROR_CODE_NOT_SUPPORTED = "not_supported"
internal const val ERROR_CODE_FEATURE_DISABLED = "feature_disabled"
internal const val ERROR_CODE_AUDIO_PLAY_PAUSE_FAILED = "play_pause_audio_failed"
internal const val ERROR_CODE_AUDIO_QUEUE_DEQUEUE_FAILED = "queue_dequeue_audio_failed"
internal const val ERROR_CODE_SET_COMPONENT_DATA_FAILED = "set_component_data_failed"
internal const val ERROR_CODE_LOGIN_FAILED = "login_failed"
internal const val ERROR_CODE_LOGOUT_FAILED = "logout_failed"
internal const val ERROR_CODE_REJECTED = "rejected"

/**
 * These status values are public, unlike the other message constants, which stay internal to the
 * module.
 */
const val STATUS_AUDIO_PLAYING = "playing"
const val STATUS_AUDIO_LOADING = "loading"
const val STATUS_AUDIO_PAUSED = "paused"


/**
 * A null Id is never treated as a web view audio Id.
 */
internal fun String?.isWebViewAudioId(): Boolean {
    if (this == null) {
        return false
    }
    // The prefix match ignores case, so "EXT-WV-1" counts as a web view Id, while removePrefix in
    // audioIdToExternal is case-sensitive and would leave that prefix in place.
    return startsWith(AUDIO_ID_PREFIX, true)
}

/**
 * Remove the app's "audio Id prefix" from an audio Id.
 * Only supposed to be used before sending a message to the web-site.
 */
internal fun String.audioIdToExternal(): String {
    // Ids without the prefix are returned unchanged.
    return removePrefix(AUDIO_ID_PREFIX)
}

/**
 * Prefix an audio Id with this app's identifier, unless it is blank or already prefixed.
 * Only supposed to be used when receiving a message from the web-site.
 */
internal fun String.audioIdToInternal(): String {
    // Skipping already-prefixed Ids keeps the prefix from being doubled, e.g. "ext-wv-7" stays
    // "ext-wv-7" and "7" becomes "ext-wv-7"; blank Ids stay unprefixed.
    if (isBlank() || isWebViewAudioId()) {
        return this
    }
    return "${AUDIO_ID_PREFIX}$this"
}
