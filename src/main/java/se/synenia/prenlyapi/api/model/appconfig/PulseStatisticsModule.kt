/*
 * Binds another statistics module from app configuration JSON through the Jackson creator
 * constructor, where events_to_track and config may each be null.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class PulseStatisticsModule @JsonCreator constructor(
    @param:JsonProperty("events_to_track") override val eventsToTrack: List<String>?,
    @param:JsonProperty("config") val config: Config?
): StatisticsModuleTO {
    /**
     * Only clientId is non-null; common_subscription_name and consent_purposes_mapping may be
     * absent or null.
     */
    data class Config(
        @param:JsonProperty("client_id") val clientId: String,
        @param:JsonProperty("common_subscription_name") val subscriptionName: String?,
        @param:JsonProperty("consent_purposes_mapping") val consentPurposeMapping: ConsentPurposeMapping?
    )
    /**
     * Each of the four consent categories holds a non-null list of strings.
     */
    data class ConsentPurposeMapping(
        @param:JsonProperty("analytics") val analytics: List<String>,
        @param:JsonProperty("marketing") val marketing: List<String>,
        @param:JsonProperty("advertisement") val advertisement: List<String>,
        @param:JsonProperty("personalization") val personalization: List<String>
    )
}
