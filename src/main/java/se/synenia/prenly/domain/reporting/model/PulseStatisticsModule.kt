/*
 * A statistics module with a nullable client config, whose subscription name and consent mapping
 * may each be null, plus a nullable set of event names to track.
 */
package se.synenia.prenly.domain.reporting.model

data class PulseStatisticsModule(
    val config: Config?,
    override val eventsToTrack: Set<String>?,
) : StatisticsModule {
    data class Config(
        val clientId: String,
        val subscriptionName: String?,
        val consentPurposeMapping: ConsentPurposeMapping?
    )

    /**
     * Holds one list of purpose names for each of four consent categories; every list is required
     * but may be empty.
     */
    data class ConsentPurposeMapping(
        val analytics: List<String>,
        val marketing: List<String>,
        val advertisement: List<String>,
        val personalization: List<String>
    )
}
