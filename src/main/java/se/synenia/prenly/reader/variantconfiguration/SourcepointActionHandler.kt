/*
 * NONE is the only value, so a variant can choose nothing else.
 */
package se.synenia.prenly.reader.variantconfiguration

/**
 * How a variant handles custom actions from the Sourcepoint consent dialog.
 */
enum class SourcepointActionHandler {
    NONE,
}
