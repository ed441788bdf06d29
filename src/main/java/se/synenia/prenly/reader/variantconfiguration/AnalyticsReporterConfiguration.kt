package se.synenia.prenly.reader.variantconfiguration

/**
 * Selects one analytics reporter for the variant; Analytics.init starts a reporter for each.
 */
sealed interface AnalyticsReporterConfiguration

/**
 * Reports to the Matomo tracker.
 */
class MatomoReporterConfiguration : AnalyticsReporterConfiguration
