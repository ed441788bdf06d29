/*
 * Issue target payload; absent JSON fields decode as title -1 and null issue.
 */
package se.synenia.storage.model.startpage.banner

import kotlinx.serialization.Serializable

@Serializable
data class BannerTargetIssueData(
    val title: Int = -1,
    val issue: String? = null
)
