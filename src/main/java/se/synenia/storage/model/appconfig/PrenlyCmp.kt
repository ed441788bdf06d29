/*
 * Describes a consent-management configuration that kotlinx.serialization reads and writes as
 * JSON, tagged "prenly-cmp" as one kind of CmpStorageModel. Config nests the texts and two consent
 * expiry values.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("prenly-cmp")
data class PrenlyCmp(
    @SerialName("features_by_purpose") override val featureByPurpose: FeatureByPurpose,
    @SerialName("version_hash") override val versionHash: String,
    val config: Config,
) : CmpStorageModel {
    override val type: String
        get() = "prenly-cmp"

    /**
     * The unit of both expiry Ints is not stated in this code.
     */
    @Serializable
    data class Config(
        val texts: PrenlyCmpTexts,
        @SerialName("consent_expires_in") val consentExpiresIn: Int,
        @SerialName("fully_rejected_consent_expires_in") val fullyRejectedConsentExpiresIn: Int,
    ) {
        /**
         * Purposes keep the order they have in the JSON array.
         */
        @Serializable
        data class PrenlyCmpTexts(
            val introduction: PrenlyCmpTextComponent,
            @SerialName("custom_settings") val customSettings: PrenlyCmpTextComponent,
            val purposes: List<PrenlyPurposesTO>
        )

        @Serializable
        data class PrenlyPurposesTO(
            val id: String,
            val heading: String,
            @SerialName("description_html") val descriptionHtml: String,
        )

        @Serializable
        data class PrenlyCmpTextComponent(
            val heading: String,
            @SerialName("description_html") val descriptionHtml: String,
        )
    }
}
