package se.synenia.media.reader.screens.startpage

import se.synenia.media.reader.screens.startpage.model.TabPage

import unnamed.nc2

/**
 * Extracts tab pages from the loaded start page model.
 */
internal object CustomTabPagesMapper : nc2<StartPageModel.Success, List<TabPage>> {
    /**
     * Returns the list as held by the model; an empty list yields no match downstream.
     */
    override fun apply(it: StartPageModel.Success): List<TabPage> = it.tabPagesModel.tabPages
}
