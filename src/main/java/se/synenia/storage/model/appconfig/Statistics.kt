package se.synenia.storage.model.appconfig

import kotlinx.serialization.Serializable

/**
 * Model representing the root element of the `statistics` object
 * in the app config.
 *
 * Contains all the statistics modules for the app.
 */
@Serializable
data class Statistics(
    val modules: List<StatisticsModule>,
)
