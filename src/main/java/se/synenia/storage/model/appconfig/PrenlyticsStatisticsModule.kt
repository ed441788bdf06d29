/*
 * Describes the Prenlytics statistics module in app configuration, and its serial name identifies
 * this class when a StatisticsModule is decoded polymorphically.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("prenlytics")
data class PrenlyticsStatisticsModule(
    val config: Config?,
    @SerialName("events_to_track")
    val eventsToTrack: List<String>?
) : StatisticsModule {

    override val type: String
        get() = StatisticsModuleTypeNew.PRENLYTICS.id

    /**
     * All five fields are non-null with no defaults, so a config missing any key fails to decode,
     * and both timeouts are in seconds.
     */
    @Serializable
    data class Config(
        @SerialName("event_tracking_url")
        val url: String,

        @SerialName("api_key")
        val apiKey: String,

        @SerialName("batch_max_num_events")
        val maxBatchSize: Int,

        @SerialName("visit_id_timeout_secs")
        val visitIdTimeoutSecs: Long,

        @SerialName("client_id_timeout_secs")
        val clientIdTimeoutSecs: Long,
    )
}
