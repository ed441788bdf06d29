/*
 * Pairs an Orbit container of state and effects with a single process entry point through which
 * actions arrive.
 */
package se.synenia.media.reader.screens.settings.automaticdownload.state

import org.orbitmvi.orbit.ContainerHost

internal interface AutomaticDownloadsActionProcessor : ContainerHost<AutomaticDownloadsState, AutomaticDownloadsEffect> {
    fun process(action: AutomaticDownloadsAction)
}
