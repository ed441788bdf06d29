/*
 * Builds a BottomNavigationView through StartPageTabsController from a list of tab types and
 * checks the menu it ends up with. tabBarFor makes each type into a TabPage with the globe icon
 * and no name, turns those into start page tab models, and hands them to setupTabBar. The tests
 * read only the item titles, which for these unnamed tabs come from each tab's type.
 */
package se.synenia.media.reader.screens.startpage

import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.screens.startpage.model.startPageTabPagesFromDomainModels
import se.synenia.prenly.domain.model.startpage.TabPage

/**
 * The start page's tab bar, built from the configuration's tabs: tabs past the bar's room go into
 * a "More" overflow tab, and a tab without a name shows its type's name.
 */
@RunWith(RobolectricTestRunner::class)
class StartPageTabsControllerTest {

    /**
     * BottomNavigationView needs a Material Components theme to be built, so the bare application
     * context is wrapped in one.
     */
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light,
    )
    /**
     * One colour configuration serves both colour arguments; no test reads the colours.
     */
    private val color = ColorConfiguration(null, se.synenia.media.reader.R.color.tabbarSelectedItemTextDefault)

    private fun tabBarFor(types: List<TabPage.TabPageType>): BottomNavigationView {
        val tabBar = BottomNavigationView(context)
        val tabPages = types.map { TabPage(TabPage.Icon.Predefined.GLOBE, null, it) }
            .startPageTabPagesFromDomainModels(context, color, color)
        // The controller's two callbacks do nothing here, since only the menu it builds is
        // inspected.
        StartPageTabsController(context, tabBar, {}, {})
            .setupTabBar(StartPageModel.Success.TabPagesModel(tabPages, color, color))
        return tabBar
    }

    @Test
    fun tabsPastTheBarsRoomGoIntoMore() {
        val types = listOf(
            TabPage.TabPageType.START, TabPage.TabPageType.ARCHIVE, TabPage.TabPageType.MY_CONTENT,
            TabPage.TabPageType.TITLE_PAGE, TabPage.TabPageType.PODCASTS, TabPage.TabPageType.SETTINGS,
            TabPage.TabPageType.CUSTOM,
        )
        val tabBar = tabBarFor(types)
        val menu = tabBar.menu

        // Seven tabs are more than the bar's maxItemCount, so the menu is filled to exactly that
        // count, with Home first and More taking the last slot.
        assertEquals(tabBar.maxItemCount, menu.size())
        assertEquals("Home", menu.getItem(0).title.toString())
        assertEquals("More", menu.getItem(menu.size() - 1).title.toString())
    }

    @Test
    fun fewTabsAllShowInTheBar() {
        val menu = tabBarFor(listOf(TabPage.TabPageType.START, TabPage.TabPageType.SETTINGS)).menu

        // Two tabs fit in the bar, so the menu holds just those two, in their order, with no More
        // item.
        assertEquals(listOf("Home", "Settings"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
    }
}
