/*
 * Models the small start-page carousel part, decoded from JSON when the "component" field equals
 * COMPONENT_NAME.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName(StartPagePartCarouselSmall.COMPONENT_NAME)
@JsonClassDiscriminator("component")
data class StartPagePartCarouselSmall(
  val params: CarouselStartPageComponentParams? = null,
) : StartPagePart {
  override val issues: List<String>? get() = super.issues
  /**
   * This is the same fixed limit of 10 as the large and medium carousel parts.
   */
  override val issueLimit: Int get() = 10

  /**
   * Returns an empty list when params or its titles are null.
   */
  override val titleIds: List<Int> get() {
    return params?.titles ?: emptyList()
  }

  companion object {
    const val COMPONENT_NAME = "carousel-small"
  }
}
