/*
 * Models a start-page banner part, deserialized under the "banner" name. Its optional params
 * target decides the issue and title lists it reports, and it always asks for one issue.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import se.synenia.prenly.domain.model.startpage.banner.BannerParams
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetIssue

@Serializable
@SerialName("banner")
@JsonClassDiscriminator("component")
data class StartPagePartBanner(
    val params: BannerParams? = null
) : StartPagePart {
    companion object {
        const val COMPONENT_NAME = "banner"
    }

    /**
     * Computed once at construction, so later reads do not recompute it; null params hash to 0,
     * giving "0".
     */
    override val idString: String = params.hashCode().toString()
    override val issueLimit: Int
        get() = 1
    /**
     * Only an issue target with an issueId yields a one-element list. The trailing elvis turns
     * every other case into an empty list, so this never returns null.
     */
    override val issues: List<String>?
        get() = (this.params?.target)?.let { target ->
            when (target) {
                is BannerTargetIssue -> {
                    target.issueIdentifier.issueId?.let { issueId ->
                        listOf(issueId)
                    } ?: run {
                        emptyList()
                    }
                }
                else -> {
                    null
                }
            }
        } ?: emptyList()

    override val titleIds: List<Int>
        get() = when (val target = this.params?.target) {
            is BannerTargetIssue -> {
                // A title id of zero or below counts as no title and gives an empty list.
                if (target.issueIdentifier.titleId > 0) {
                    listOf(target.issueIdentifier.titleId)
                } else {
                    emptyList()
                }
            }

            else -> {
                emptyList()
            }
        }
}
