/*
 * Models a start-page banner decoded from JSON tagged with "component": "banner". The issue and
 * title lookups both read the banner's target. Each yields at most one entry, and only when that
 * target is a BannerTargetIssue; any other target, or a missing one, gives empty lists.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import se.synenia.storage.model.startpage.banner.BannerParams
import se.synenia.storage.model.startpage.banner.BannerTargetIssue

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName(StartPagePartBanner.COMPONENT_NAME)
@JsonClassDiscriminator("component")
data class StartPagePartBanner(
    val params: BannerParams? = null,
) : StartPagePart {

    companion object {
        const val COMPONENT_NAME = "banner"
    }

    /**
     * A banner points to at most one issue, which matches the single-entry lists below.
     */
    override val issueLimit: Int
        get() = 1

    override val issues: List<String>
        get() {
            val target = params?.target
            // This type check also covers null params or a null target, because null is not a
            // BannerTargetIssue.
            if (target !is BannerTargetIssue) return emptyList()

            val issueId = target.issueIdentifier.issueId
            return if (issueId != null) {
                listOf(issueId)
            } else {
                emptyList()
            }
        }

    override val titleIds: List<Int>
        get() {
            val target = params?.target
            if (target !is BannerTargetIssue) return emptyList()

            val titleId = target.issueIdentifier.titleId
            // A title ID of 0 or below counts as unset, so it yields an empty list.
            return if (titleId > 0) {
                listOf(titleId)
            } else {
                emptyList()
            }
        }
}
