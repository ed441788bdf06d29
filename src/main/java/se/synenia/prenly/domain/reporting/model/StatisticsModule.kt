/*
 * Sealed, so every module type lives in this module and package.
 */
package se.synenia.prenly.domain.reporting.model

/**
 * One analytics module from the configuration; a null eventsToTrack means none was given.
 */
sealed interface StatisticsModule {
    val eventsToTrack: Set<String>?
}
