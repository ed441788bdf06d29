package se.synenia.media.reader.launchflow

/**
 * The launch flow posts no side effects; its state is all there is.
 */
sealed interface LaunchFlowSideEffect
