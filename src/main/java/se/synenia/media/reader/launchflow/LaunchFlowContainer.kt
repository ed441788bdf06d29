package se.synenia.media.reader.launchflow

/**
 * Runs the launch steps from the splash to the start page.
 */
interface LaunchFlowContainer {
    /** After a finished flow, shows the start page again (a new launcher intent). */
    fun resumeFromFinished()
}
