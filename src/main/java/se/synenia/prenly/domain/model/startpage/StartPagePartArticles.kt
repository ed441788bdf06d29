package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(StartPagePartArticles.COMPONENT_NAME)
data class StartPagePartArticles(
	@SerialName("id") private val _id: Int? = 0,
	val params: ArticlesParams? = null
) : StartPagePart {
	/**
	 * A null id from JSON reads as 0.
	 */
	val id: Int get() = _id ?: 0
	/**
	 * Parts with equal params share an idString; null params give "0".
	 */
	override val idString: String = params.hashCode().toString()

	/**
	 * Empty if params is null, including when built from a null or unparsable map.
	 */
	override val titleIds: List<Int> get() = params?.titles ?: emptyList()

	companion object {
		const val COMPONENT_NAME = "articles"
	}

	/**
	 * Map-built parts always get id -1.
	 */
	constructor(params: Map<String, Any?>?): this(
		/* _id = */ -1,
		/* params = */ ArticlesParams.fromMap(params)
	)
}
