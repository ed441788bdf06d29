/*
 * Rejects only the EmptyStartPageDestination marker, which is the value
 * StartPageDestinationClearer pushes to reset the destination subject.
 */
package se.synenia.media.reader.screens.startpage

import unnamed.lv4

/**
 * Filters out [StartPageViewModel.EmptyStartPageDestination] from the destination stream.
 */
internal object NonEmptyStartPageDestinationFilter : lv4<StartPageDestination> {
    override fun test(destination: StartPageDestination): Boolean =
        destination != StartPageViewModel.EmptyStartPageDestination
}
