/*
 * Root of the polymorphic banner targets; kotlinx serialization chooses the concrete subclass from
 * the JSON "type" field.
 */
package se.synenia.storage.model.startpage.banner

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@JsonClassDiscriminator("type")
sealed interface BannerTarget {
    val targetName: String
}
