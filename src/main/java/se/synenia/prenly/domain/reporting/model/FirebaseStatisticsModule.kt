/*
 * A statistics module whose only data is a nullable set of event names to track.
 */
package se.synenia.prenly.domain.reporting.model

data class FirebaseStatisticsModule(
    override val eventsToTrack: Set<String>?,
) : StatisticsModule
