package se.synenia.storage.model.startpage.banner

import kotlinx.serialization.Serializable

/**
 * The url defaults to null, so a stored link target without it still decodes.
 */
@Serializable
data class BannerTargetLinkData(
    val url: String? = null,
)
