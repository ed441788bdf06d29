/*
 * Serializable consent-platform storage record tagged "usercentrics", carrying purpose features, a
 * version hash and a settings configuration.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("usercentrics")
data class UsercentricsCmp(
    @SerialName("features_by_purpose")
    override val featureByPurpose: FeatureByPurpose,
    @SerialName("version_hash")
    override val versionHash: String,
    val config: Config
) : CmpStorageModel {
    /**
     * Getter without a backing field, so it is not written to the serialized form.
     */
    override val type: String get() = TYPE

    @Serializable
    data class Config(
        @SerialName("settings_id")
        val settingsId: String,
        @SerialName("service_template_ids_by_feature")
        val serviceIdsByFeature: Map<String, List<String>>
    )

    companion object {
        /**
         * Matches the class's serial name, so keep both strings identical.
         */
        const val TYPE = "usercentrics"
    }
}
