/*
 * Describes a statistics module's app configuration, decoded from JSON with a client config and an
 * optional list of events to track.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "pulse" identifies this class when a StatisticsModule is decoded
 * polymorphically.
 */
@Serializable
@SerialName("pulse")
data class PulseStatisticsModule(
    val config: Config?,
    @SerialName("events_to_track") val eventsToTrack: List<String>?,
) : StatisticsModule {
    /**
     * Getter-only with no backing field, so kotlinx.serialization neither writes nor reads it.
     */
    override val type: String
        get() = StatisticsModuleTypeNew.PULSE.id

    /**
     * clientId is non-null, so a missing client_id makes decoding fail.
     */
    @Serializable
    data class Config(
        @SerialName("client_id") val clientId: String,
        @SerialName("common_subscription_name") val subscriptionName: String?,
        @SerialName("consent_purposes_mapping") val consentPurposeMapping: ConsentPurposeMapping?,
    )

    /**
     * All four lists are required non-null fields.
     */
    @Serializable
    data class ConsentPurposeMapping(
        val analytics: List<String>,
        val marketing: List<String>,
        val advertisement: List<String>,
        val personalization: List<String>,
    )
}
