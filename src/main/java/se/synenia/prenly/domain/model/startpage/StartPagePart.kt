/*
 * Start-page parts, decoded from JSON by their "component" field, share defaults: one issue, and
 * empty issue and title lists; a factory builds title-group children by name.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import timber.log.Timber

@JsonClassDiscriminator("component")
@Serializable
sealed interface StartPagePart {
	val idString: String

	val issueLimit: Int get() = 1

	val issues: List<String>? get() = listOf()

	val titleIds: List<Int> get() = listOf()

	companion object {
		fun titleGroupChildPartFromName(name: String?, params: Map<String, Any?>?): StartPagePart? = when (name) {
			"carousel" -> StartPagePartCarousel(params)
			"issue-header" -> StartPagePartLatestIssueHeader(params)
			"single-issue" -> StartPagePartSingleIssue(params)
			else -> {
				// An unknown or null name is logged and yields null instead of throwing.
				Timber.w("Unknown title group child part: %s", name)
				null
			}
		}
	}
}
