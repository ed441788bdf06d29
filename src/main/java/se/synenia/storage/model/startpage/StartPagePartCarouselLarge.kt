/*
 * Models a large start-page carousel part that is chosen during JSON decoding when the "component"
 * field equals COMPONENT_NAME.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName(StartPagePartCarouselLarge.COMPONENT_NAME)
@JsonClassDiscriminator("component")
data class StartPagePartCarouselLarge(
  val params: CarouselStartPageComponentParams? = null,
) : StartPagePart {
  override val issues: List<String>? get() = super.issues
  override val issueLimit: Int get() = 10

  /**
   * Missing params or missing titles yield an empty list rather than null.
   */
  override val titleIds: List<Int> get() {
    return params?.titles ?: emptyList()
  }

  companion object {
    const val COMPONENT_NAME = "carousel-large"
  }
}
