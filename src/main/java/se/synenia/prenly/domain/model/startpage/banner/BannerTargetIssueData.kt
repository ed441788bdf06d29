/*
 * Issue banner payload: an absent "title" key defaults to -1, while an explicit null reads as 0
 * through title.
 */
package se.synenia.prenly.domain.model.startpage.banner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BannerTargetIssueData(
    @SerialName("title") private val _title: Int? = -1,
    val issue: String? = null
) {
    val title: Int
        get() = _title ?: 0
}
