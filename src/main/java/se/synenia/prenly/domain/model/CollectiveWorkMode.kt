package se.synenia.prenly.domain.model

/**
 * Rendering mode for collective works. [jsonValue] is the value used in JSON:
 * "overview" and "continuous".
 */
enum class CollectiveWorkMode(val jsonValue: String) {
    /**
     * Overview is also DEFAULT, used when no mode is specified.
     */
    Overview("overview"),
    /**
     * A jsonValue must stay unique so each JSON string maps back to one mode.
     */
    Continuous("continuous");

    companion object {
        /**
         * Default rendering mode for collective works when none is specified.
         */
        @JvmField
        val DEFAULT: CollectiveWorkMode = Overview
    }
}
