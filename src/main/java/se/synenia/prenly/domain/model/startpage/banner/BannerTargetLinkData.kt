/*
 * Holds the optional URL of a link banner target; an absent field deserializes as null.
 */
package se.synenia.prenly.domain.model.startpage.banner

import kotlinx.serialization.Serializable

@Serializable
data class BannerTargetLinkData(
    val url: String? = null,
)
