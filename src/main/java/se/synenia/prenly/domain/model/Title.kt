/*
 * Maps a JSON title record to a model whose snake_case keys are renamed through SerialName, with
 * constructor defaults standing in for keys the JSON leaves out. Helper methods derive a Locale, a
 * path and sharing flags from the decoded fields. The companion object converts whole lists to and
 * from JSON using Json.defaultJson.
 */
package se.synenia.prenly.domain.model

import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import se.synenia.prenly.domain.serialization.defaultJson

/**
 * The JSON can set sharing to an explicit null, which the constructor default does not replace, so
 * callers go through getSharing.
 */
@Serializable
data class Title(
	private val issues: List<Issue> = listOf(),
	@SerialName("uid") val id: Int = 0,
	val name: String? = null,
	@SerialName("locale") val localeIdentifier: String? = null,
	@SerialName("default_template_id") val defaultTemplateId: String? = null,
	val type: String? = null,
	val slug: String? = null,
	val description: String? = null,
	@SerialName("sortorder") val sortOrder: Int = 0,
	@SerialName("user_searchable") val isUserSearchable: Boolean = false,
	@SerialName("preselected_in_archive") val preselectedInArchive: Boolean = true,
	@SerialName("preselected_in_automatic_downloads")
	val preselectedInAutomaticDownloads: Boolean = false,
	@SerialName("visible_in_archive") val isVisibleInArchive: Boolean = true,
	@SerialName("is_user_preferred_option") val isUserPreferredOption: Boolean = false,
	@SerialName("visible_in_automatic_downloads")
	val isVisibleInAutomaticDownloads: Boolean = true,
	@SerialName("enabled_in_title_pages") val isEnabledInTitlePages: Boolean = true,
	@SerialName("relative_path") val relativePath: String? = null,
	val thumbnail: Media? = null,
	val logo: Media? = null,
	private val sharing: TitleSharing? = TitleSharing()
) {
	fun equalsById(id: Int) = this.id == id

	// Expects identifiers like "sv_SE" or "en-US"; anything else falls back to the default locale.
	fun getLocale(): Locale {
		// A null localeIdentifier is treated as empty and falls back to the default locale.
		// Trailing empty pieces are dropped, so "sv_"
		// yields one part and falls back.
		val parsedLanguage = localeIdentifier.orEmpty().split("_|-".toRegex()).dropLastWhile { it.isEmpty() }
		// Only exactly two parts build a Locale: "en-US" gives Locale("en", "US"), while "sv" (one
		// part) or "a_b_c" (three parts) give the default.
		return if (parsedLanguage.size == 2) Locale(parsedLanguage[0], parsedLanguage[1])
		else Locale.getDefault()
	}

	/**
	 * The path is the bare numeric id, so id 42 gives "42".
	 */
	fun getPath() = id.toString()

	fun isArticleSharingAllowed() = getSharing().articleSharingEnabled

	fun isSpreadSharingAllowed() = getSharing().spreadSharingEnabled

	/**
	 * A null sharing falls back to a fresh TitleSharing, so the two sharing checks above then read
	 * its default flags.
	 */
	fun getSharing(): TitleSharing = sharing ?: TitleSharing()

	companion object {
		const val TYPE_STANDARD = "standard"
		const val TYPE_INSERT = "insert"

		@JvmStatic
		@Throws(IllegalArgumentException::class, SerializationException::class)
		fun writeJsonList(titles: List<Title>?): String =
			Json.defaultJson.encodeToString<List<Title?>>(titles ?: emptyList())

		@JvmStatic
		@Throws(IllegalArgumentException::class, SerializationException::class)
		fun readJsonList(json: String?): List<Title> =
			json?.let { Json.defaultJson.decodeFromString<List<Title>>(it) } ?: emptyList()
	}
}
