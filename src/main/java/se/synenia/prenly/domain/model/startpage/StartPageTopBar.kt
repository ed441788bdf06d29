/*
 * Models the start page top bar decoded from snake_case JSON keys; absent keys leave a visible bar
 * with null colors and image and a Random title icon.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.prenly.domain.serialization.FallbackEnumSerializer

@Serializable
data class StartPageTopBar (
    @SerialName("background_color")
    val backgroundColor: String? = null,
    val image: String? = null,
    @SerialName("text_color")
    val textColor: String? = null,
    val hidden: Boolean = false,
    @SerialName("user_preferred_title_icon")
    @Serializable(with = UserPreferredTitleIconSerializer::class)
    val userPreferredTitleIcon: UserPreferredTitleIcon = UserPreferredTitleIcon.Random,
) {
    /**
     * Its generated serializer is wrapped by UserPreferredTitleIconSerializer, which the property
     * uses instead.
     */
    @Serializable
    enum class UserPreferredTitleIcon {
        @SerialName("random")
        Random,

        /**
         * JSON values match these serial names, so "newspaper" decodes to Newspaper.
         */
        @SerialName("newspaper")
        Newspaper,
    }

    // Enum serializer that is given Random as its default value.
    object UserPreferredTitleIconSerializer : FallbackEnumSerializer<UserPreferredTitleIcon>(
        UserPreferredTitleIconSerializer::class.java.name,
        UserPreferredTitleIcon.serializer(),
        UserPreferredTitleIcon.Random,
    )
}
