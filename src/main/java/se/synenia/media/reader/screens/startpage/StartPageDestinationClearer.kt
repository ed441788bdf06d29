package se.synenia.media.reader.screens.startpage

import unnamed.ry0
import unnamed.ta4

/**
 * Resets the start page destination to empty.
 */
internal class StartPageDestinationClearer(
    private val model: StartPageViewModel
) : ry0<ta4> {
    override fun accept(it: ta4) {
        // Pushes the empty marker so a consumed destination is not replayed to a later subscriber.
        model.startPageDestinationSubject.onNext(StartPageViewModel.EmptyStartPageDestination)
    }
}
