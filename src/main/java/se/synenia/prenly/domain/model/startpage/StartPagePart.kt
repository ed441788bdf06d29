package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import unnamed.LoggerHolder

/**
 * Serialized JSON picks the subtype by its "component" field, matched against each subtype's
 * SerialName.
 */
@JsonClassDiscriminator("component")
@Serializable
sealed interface StartPagePart {
	val idString: String

	/**
	 * Default asks for one issue; subtypes override when they show more.
	 */
	fun getIssueLimit(): Int = 1

	fun getIssues(): List<String>? = listOf()

	fun getTitleIds(): List<Int> = listOf()

	companion object {
		// Unknown or null names are logged and yield null, so callers must skip null parts.
		fun titleGroupChildPartFromName(name: String?, params: Map<String, Any?>?): StartPagePart? = when (name) {
			"carousel" -> StartPagePartCarousel(params)
			"issue-header" -> StartPagePartLatestIssueHeader(params)
			"single-issue" -> StartPagePartSingleIssue(params)
			else -> {
				LoggerHolder.logger.log()
				null
			}
		}
	}
}
