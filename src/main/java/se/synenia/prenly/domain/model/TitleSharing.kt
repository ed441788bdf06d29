package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Which kinds of sharing a title allows; both are allowed unless the title says otherwise.
 */
@Serializable
data class TitleSharing(
    @SerialName("article_sharing_enabled") val articleSharingEnabled: Boolean = true,
    @SerialName("spread_sharing_enabled") val spreadSharingEnabled: Boolean = true,
)
