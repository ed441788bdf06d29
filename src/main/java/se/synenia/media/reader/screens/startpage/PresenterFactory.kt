/*
 * Adapts ComponentsManagerViewModel into a plain two-argument function, so callers can get or
 * create a component presenter from a part and an id.
 */
package se.synenia.media.reader.screens.startpage

import se.synenia.media.reader.widget.startpage.StartPageComponentPresenter
import se.synenia.prenly.domain.model.startpage.StartPagePart

internal class PresenterFactory(
    private val componentsManagerViewModel: ComponentsManagerViewModel
) : Function2<StartPagePart, String, StartPageComponentPresenter> {
    override fun invoke(part: StartPagePart, id: String) =
        componentsManagerViewModel.getOrCreateComponentPresenter(part, id)
}
