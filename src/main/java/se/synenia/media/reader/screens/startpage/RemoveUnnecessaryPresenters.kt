/*
 * Collects the idString of each current part into a set and hands that set to the view model's
 * presenter cleanup. Duplicate ids collapse into one entry.
 */
package se.synenia.media.reader.screens.startpage

import se.synenia.prenly.domain.model.startpage.StartPagePart

internal fun removeUnnecessaryPresenters(
    componentsManagerViewModel: ComponentsManagerViewModel,
    items: List<StartPagePart>
) {
    componentsManagerViewModel.removeUnnecessaryComponentPresenters(
        items.mapTo(HashSet()) { it.idString }
    )
}
