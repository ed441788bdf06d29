/*
 * Models a start-page carousel part that is decoded from JSON whose "component" field matches
 * COMPONENT_NAME, and exposes its params' title ids.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Component name: "carousel-extra-large"
 */
@Serializable
@SerialName(StartPagePartCarouselMedium.COMPONENT_NAME)
@JsonClassDiscriminator("component")
data class StartPagePartCarouselMedium(
  val params: CarouselStartPageComponentParams? = null,
) : StartPagePart {
  override val issues: List<String>? get() = super.issues
  override val issueLimit: Int get() = 10

  /**
   * Null params or null titles give an empty list, never null.
   */
  override val titleIds: List<Int> get() {
    return params?.titles ?: emptyList()
  }

  companion object {
    const val COMPONENT_NAME = "carousel-extra-large"
  }
}
