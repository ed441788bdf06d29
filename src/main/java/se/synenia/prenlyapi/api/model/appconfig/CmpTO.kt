/*
 * Reads the consent management settings into one CmpTO variant chosen by the type field; NoCmp
 * serves both for "none" and for any type not listed. Each platform variant carries
 * features_by_purpose, a version hash and its own config, and FeatureByPurposeTO sorts feature
 * names under the four consent purposes.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * The consent management platform, picked by the "type" field; an unknown type reads as NoCmp.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = NoCmp::class)
@JsonSubTypes(
    JsonSubTypes.Type(value = PrenlyCmp::class, name = "prenly-cmp"),
    JsonSubTypes.Type(value = DidomiCmp::class, name = "didomi"),
    JsonSubTypes.Type(value = SourcepointCmp::class, name = "sourcepoint"),
    JsonSubTypes.Type(value = UsercentricsCmp::class, name = "usercentrics"),
    JsonSubTypes.Type(value = NoCmp::class, name = "none")
)
/**
 * Sealed, so a when over CmpTO can cover the five classes here.
 */
sealed interface CmpTO

/**
 * Not a data class and without fields, so equality is identity; test for it with is rather than
 * ==.
 */
class NoCmp : CmpTO

/**
 * Every list defaults to empty, so an absent purpose reads as one with no features.
 */
data class FeatureByPurposeTO(
    @JsonProperty("necessary") val necessary: List<String> = emptyList(),
    @JsonProperty("functional") val functional: List<String> = emptyList(),
    @JsonProperty("analytical") val analytical: List<String> = emptyList(),
    @JsonProperty("marketing") val marketing: List<String> = emptyList()
)

/**
 * All three fields are non-null, so a prenly-cmp entry missing one fails to read rather than
 * becoming NoCmp, which only covers an unknown type.
 */
data class PrenlyCmp(
    @JsonProperty("features_by_purpose") val featureByPurpose: FeatureByPurposeTO,
    @JsonProperty("version_hash") val versionHash: String,
    @JsonProperty("config") val config: Config
) : CmpTO {
    /**
     * Two expiry values are kept apart, one for consent in general and one for consent that was
     * fully rejected.
     */
    data class Config(
        @JsonProperty("texts") val texts: PrenlyCmpTexts,
        @JsonProperty("consent_expires_in") val consentExpiresIn: Int,
        @JsonProperty("fully_rejected_consent_expires_in") val fullyRejectedConsentExpiresIn: Int
    ) {
        /**
         * Introduction and custom settings share the heading plus HTML description shape of
         * PrenlyCmpTextComponent.
         */
        data class PrenlyCmpTexts(
            @JsonProperty("introduction") val introduction: PrenlyCmpTextComponent,
            @JsonProperty("custom_settings") val customSettings: PrenlyCmpTextComponent,
            @JsonProperty("purposes") val purposes: List<PrenlyPurposesTO>
        )

        data class PrenlyPurposesTO(
            @JsonProperty("id") val id: String,
            @JsonProperty("heading") val heading: String,
            @JsonProperty("description_html") val descriptionHtml: String
        )

        data class PrenlyCmpTextComponent(
            @JsonProperty("heading") val heading: String,
            @JsonProperty("description_html") val descriptionHtml: String
        )
    }
}

data class DidomiCmp(
    @JsonProperty("features_by_purpose") val featureByPurpose: FeatureByPurposeTO,
    @JsonProperty("version_hash") val versionHash: String,
    @JsonProperty("config") val config: Config
) : CmpTO {
    /**
     * vendorIdsByFeature maps a feature name to vendor ids and defaults to an empty map.
     */
    data class Config(
        @JsonProperty("api_key") val apiKey: String,
        @JsonProperty("notice_id") val noticeId: String,
        @JsonProperty("purpose_ids") val purposeIds: PurposeIds,
        @JsonProperty("vendor_ids_by_feature") val vendorIdsByFeature: Map<String, List<String>> = emptyMap()
    )

    /**
     * One optional id for each purpose except necessary.
     */
    data class PurposeIds(
        @JsonProperty("functional") val functional: String?,
        @JsonProperty("analytical") val analytical: String?,
        @JsonProperty("marketing") val marketing: String?
    )
}

data class SourcepointCmp(
    @JsonProperty("features_by_purpose") val featureByPurpose: FeatureByPurposeTO,
    @JsonProperty("version_hash") val versionHash: String,
    @JsonProperty("config") val config: Config
) : CmpTO {
    data class Config(
        @JsonProperty("account_id") val accountId: Int,
        @JsonProperty("property_id") val propertyId: Int,
        @JsonProperty("property_name") val propertyName: String,
        @JsonProperty("privacy_manager_id") val privacyManagerId: String,
        @JsonProperty("purpose_ids") val purposeIds: PurposeIds
    )

    /**
     * Unlike Didomi's single id, each purpose here takes a nullable list of ids.
     */
    data class PurposeIds(
        @JsonProperty("functional") val functional: List<String>?,
        @JsonProperty("analytical") val analytical: List<String>?,
        @JsonProperty("marketing") val marketing: List<String>?
    )
}

data class UsercentricsCmp(
    @JsonProperty("features_by_purpose") val featureByPurpose: FeatureByPurposeTO,
    @JsonProperty("version_hash") val versionHash: String,
    @JsonProperty("config") val config: Config
) : CmpTO {
    /**
     * The JSON key is service_template_ids_by_feature though the property is serviceIdsByFeature;
     * when absent it reads as an empty map.
     */
    data class Config(
        @JsonProperty("settings_id") val settingsId: String,
        @JsonProperty("service_template_ids_by_feature") val serviceIdsByFeature: Map<String, List<String>> = emptyMap()
    )
}
