/*
 * Holds one statistics module from app configuration JSON, bound by Jackson through the annotated
 * constructor; absent events_to_track or config keys become null.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class PrenlyticsStatisticsModule @JsonCreator constructor(
    @param:JsonProperty("events_to_track") override val eventsToTrack: List<String>?,
    @param:JsonProperty("config") val config: Config?
): StatisticsModuleTO {
    /**
     * Both timeouts are counts of seconds; url and apiKey are non-null, so a JSON null there fails
     * construction.
     */
    data class Config(
        @param:JsonProperty("event_tracking_url") val url: String,
        @param:JsonProperty("api_key") val apiKey: String,
        @param:JsonProperty("batch_max_num_events") val maxBatchSize: Int,
        @param:JsonProperty("visit_id_timeout_secs") val visitIdTimeoutSecs: Long,
        @param:JsonProperty("client_id_timeout_secs") val clientIdTimeoutSecs: Long,
    )
}
