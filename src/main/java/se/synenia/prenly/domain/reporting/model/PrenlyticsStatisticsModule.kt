/*
 * A statistics module holding a nullable endpoint config and a nullable set of event names to
 * track.
 */
package se.synenia.prenly.domain.reporting.model

data class PrenlyticsStatisticsModule(
    val config: Config?,
    override val eventsToTrack: Set<String>?,
) : StatisticsModule {
    /**
     * Every field is required, so a partial config cannot be built; the config as a whole may be
     * null instead.
     */
    data class Config(
        val url: String,
        val apiKey: String,
        val maxBatchSize: Int,
        val visitIdTimeoutSecs: Long,
        val clientIdTimeoutSecs: Long
    )
}
