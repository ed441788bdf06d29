package se.synenia.storage.model.appconfig

/**
 * Enum that contains all the currently known type ids that
 * can be used in [StatisticsModule].
 */
enum class StatisticsModuleTypeNew(val id: String) {
    /**
     * Each id is the value expected in a module's "type" discriminator field.
     */
    PULSE("pulse"),
    PRENLYTICS("prenlytics"),
    UNKNOWN(""),
}
