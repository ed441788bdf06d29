/*
 * Gets a start page part's presenter the way the Home tab does. It polls HomePageViewModel's state
 * until the loaded layout holds a part of the requested class, then asks
 * ComponentsManagerViewModel for that part's presenter under its idString.
 */
package se.synenia.media.reader.testapp

import org.koin.androidx.viewmodel.ext.android.getViewModel
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.screens.startpage.ComponentsManagerViewModel
import se.synenia.media.reader.screens.startpage.HomePageFragment
import se.synenia.media.reader.screens.startpage.HomePageViewModel
import se.synenia.media.reader.screens.startpage.model.HomePageModel
import se.synenia.media.reader.widget.startpage.StartPageComponentPresenter
import se.synenia.prenly.domain.model.startpage.StartPagePart

/**
 * The presenter of the home tab's first part of the given type, got as the tab's composable gets
 * it: the parts from its HomePageViewModel, the presenter from its ComponentsManagerViewModel.
 */
fun AppUnderTest.startPagePresenter(startPage: StartPageActivity, type: Class<out StartPagePart>): StartPageComponentPresenter {
    // first() throws unless a HomePageFragment is already attached.
    val home = startPage.supportFragmentManager.fragments.filterIsInstance<HomePageFragment>().first()
    val homePage = home.getViewModel<HomePageViewModel>()
    var part: StartPagePart? = null
    idleUntil {
        // Any state other than Content reads as null, so the loop keeps idling.
        val content = homePage.state.value.startPageContent as? HomePageModel.StartPageContent.Content
        part = content?.startPageData?.layout?.parts?.firstOrNull(type::isInstance)
        part != null
    }
    // Asked for under the part's idString, the key the tab uses; the !! fails the test if no
    // presenter comes back.
    return home.getViewModel<ComponentsManagerViewModel>().getOrCreateComponentPresenter(part!!, part!!.idString)!!
}
