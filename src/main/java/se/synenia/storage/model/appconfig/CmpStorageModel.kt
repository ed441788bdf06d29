/*
 * Sealed serializable model whose concrete subtype JSON decoding picks from the "type" field.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@JsonClassDiscriminator("type")
sealed interface CmpStorageModel {
    val type: String
    val versionHash: String
    val featureByPurpose: FeatureByPurpose
}
