/*
 * Holds the settings for a start-page articles block: header text, an issue id, a list of title
 * ids, two audio button flags and a set of colour strings. It can be built by
 * kotlinx.serialization from snake_case keys or from an untyped map through fromMap. Nullable
 * private backing fields keep the raw values, and public getters turn a missing flag into false
 * and a missing title list into an empty list.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter defaults to null, so any key may be absent from the serialized
 * input.
 */
@Serializable
data class ArticlesParams(
    val header: String? = null,
    val description: String? = null,
    @SerialName("titles")
    private val _titles: List<Int>? = null,
    @SerialName("issue_uid")
    val issueId: String? = null,
    @SerialName("show_audio_play_all")
    private val _showAudioPlayAll: Boolean? = null,
    @SerialName("show_audio_play_and_queue")
    private val _showAudioPlayAndQueue: Boolean? = null,
    @SerialName("background_color")
    val backgroundColor: String? = null,
    @SerialName("article_background_color")
    val articleBackgroundColor: String? = null,
    @SerialName("article_image_background_color")
    val articleImageBackgroundColor: String? = null,
    @SerialName("header_text_color")
    val headerTextColor: String? = null,
    @SerialName("description_text_color")
    val descriptionTextColor: String? = null,
    @SerialName("article_label_text_color")
    val articleLabelTextColor: String? = null,
    @SerialName("article_heading_text_color")
    val articleHeadingTextColor: String? = null,
    @SerialName("article_excerpt_text_color")
    val articleExcerptTextColor: String? = null,
    @SerialName("play_all_button_text_color")
    val playAllButtonTextColor: String? = null,
    @SerialName("play_icon_color")
    val playIconColor: String? = null,
    @SerialName("queue_icon_color")
    val queueIconColor: String? = null,
) {
    companion object {
        /**
         * Keys are read by the same names as the SerialName annotations. Each `as String?` or `as
         * Boolean?` cast throws ClassCastException when a key holds another type, for example a
         * number under "header".
         */
        fun fromMap(map: Map<String, Any?>?): ArticlesParams =
            if (map == null) {
                // A null map yields all defaults, so showAudioPlayAll reads false and titles reads
                // empty.
                ArticlesParams()
            } else {
                // "titles" uses a safe cast, so a value that is not a List becomes an empty list
                // instead of throwing.
                ArticlesParams(
                    header = map["header"] as String?,
                    description = map["description"] as String?,
                    issueId = map["issue_uid"] as String?,
                    _showAudioPlayAll = map["show_audio_play_all"] as Boolean?,
                    _showAudioPlayAndQueue = map["show_audio_play_and_queue"] as Boolean?,
                    backgroundColor = map["background_color"] as String?,
                    articleBackgroundColor = map["article_background_color"] as String?,
                    articleImageBackgroundColor =
                        map["article_image_background_color"] as String?,
                    headerTextColor = map["header_text_color"] as String?,
                    descriptionTextColor = map["description_text_color"] as String?,
                    articleLabelTextColor = map["article_label_text_color"] as String?,
                    articleHeadingTextColor = map["article_heading_text_color"] as String?,
                    articleExcerptTextColor = map["article_excerpt_text_color"] as String?,
                    playAllButtonTextColor = map["play_all_button_text_color"] as String?,
                    playIconColor = map["play_icon_color"] as String?,
                    queueIconColor = map["queue_icon_color"] as String?,
                    _titles = (map["titles"] as? List<Int>) ?: emptyList(),
                )
            }
    }

    /**
     * For example, an absent "show_audio_play_all" key leaves the field null and this getter
     * returns false.
     */
    val showAudioPlayAll: Boolean get() = _showAudioPlayAll ?: false
    val showAudioPlayAndQueue: Boolean get() = _showAudioPlayAndQueue ?: false
    /**
     * Callers always get a non-null list, even when "titles" was missing during deserialization.
     */
    val titles: List<Int> get() = _titles ?: emptyList()
}
