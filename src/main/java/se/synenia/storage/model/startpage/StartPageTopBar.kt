/*
 * Holds the start page top bar settings read with kotlinx.serialization, mapping snake_case JSON
 * keys onto these properties and decoding the title icon preference through a
 * FallbackEnumSerializer.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.prenly.domain.serialization.FallbackEnumSerializer

/**
 * Fields missing from the input take these defaults: null colors and image, not hidden, and the
 * Random icon.
 */
@Serializable
data class StartPageTopBar(
    @SerialName("background_color")
    val backgroundColor: String? = null,
    val image: String? = null,
    @SerialName("text_color")
    val textColor: String? = null,
    val hidden: Boolean = false,
    @SerialName("user_preferred_title_icon")
    @Serializable(with = UserPreferredTitleIconSerializer::class)
    val userPreferredTitleIcon: UserPreferredTitleIcon = UserPreferredTitleIcon.Random
) {

    @Serializable
    enum class UserPreferredTitleIcon {
        /**
         * These SerialName values are the JSON strings matched for each constant.
         */
        @SerialName("random")
        Random,

        @SerialName("newspaper")
        Newspaper
    }

    /**
     * Receives the enum's generated serializer and Random as its third argument.
     */
    internal object UserPreferredTitleIconSerializer: FallbackEnumSerializer<UserPreferredTitleIcon>(
        UserPreferredTitleIconSerializer::class.java.name,
        UserPreferredTitleIcon.serializer(),
        UserPreferredTitleIcon.Random
    )
}
