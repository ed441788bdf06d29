/*
 * Decodes JSON literals with the project's defaultJson configuration into start-page and stored
 * app configuration models. It then asserts both how known values map and what unknown or missing
 * values fall back to. The start-page test also rebuilds a title group's child part from its
 * untyped params through StartPagePart.
 */
package se.synenia.prenly.domain.serialization

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.synenia.prenly.domain.model.StartPageData
import se.synenia.prenly.domain.model.startpage.StartPagePart
import se.synenia.prenly.domain.model.startpage.StartPagePartBanner
import se.synenia.prenly.domain.model.startpage.StartPagePartCarousel
import se.synenia.prenly.domain.model.startpage.StartPagePartText
import se.synenia.prenly.domain.model.startpage.StartPagePartTitleGroup
import se.synenia.prenly.domain.model.startpage.StartPageTopBar
import se.synenia.prenly.domain.model.startpage.TextStartPageComponentParams
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetEmpty
import se.synenia.storage.model.appconfig.AppConfigurationStorage
import se.synenia.storage.model.appconfig.TabPage
import se.synenia.storage.model.appconfig.UserPass
import se.synenia.storage.model.appconfig.UserPreferredTitle

class AppConfigurationJsonTest {

    /**
     * The layout lists seven parts, the last with a component name the models do not know.
     */
    @Test
    fun startPageDecodesKnownPartsAndFallsBackOnUnknownValues() {
        val startPage = Json.defaultJson.decodeFromString<StartPageData>(
            """{"background_color":"#FFFFFF",
               "topbar":{"background_color":"#1565C0","user_preferred_title_icon":"sparkles"},
               "layout":{"type":"list","parts":[
                 {"component":"carousel","id":2,"params":{"titles":[1,2],"limit":0}},
                 {"component":"banner","params":{"images":[],"image_alt_text":null,
                   "target":{"type":"issue","data":{"title":2,"issue":"2001"}}}},
                 {"component":"banner","params":{"images":[],"image_alt_text":"x","target":{"type":"hologram"}}},
                 {"component":"text","params":{"header":"Hi","alignment":"justify"}},
                 {"component":"dynamic","id":10,"params":{"primary_component":
                   {"component":"carousel","params":{"titles":[3],"start_index":1}}}},
                 {"component":"articles","id":4},
                 {"component":"future-widget","params":{}}]}}"""
        )
        // The icon name "sparkles" is expected to decode as Random.
        assertEquals(StartPageTopBar.UserPreferredTitleIcon.Random, startPage.topBar!!.userPreferredTitleIcon)

        val layout = startPage.layout!!
        // the unknown component decodes as an empty part, which the layout leaves out
        assertEquals(6, layout.parts.size)
        // With "limit":0 in the JSON, issueLimit is expected to be 10.
        val carousel = layout.parts[0] as StartPagePartCarousel
        assertEquals(10, carousel.issueLimit)
        // The issue target's data, title 2 and issue "2001", surfaces as one-element titleIds and
        // issues lists.
        val issueBanner = layout.parts[1] as StartPagePartBanner
        assertEquals(listOf(2), issueBanner.titleIds)
        assertEquals(listOf("2001"), issueBanner.issues)
        // The unknown target type "hologram" decodes to BannerTargetEmpty rather than failing.
        assertEquals(BannerTargetEmpty, (layout.parts[2] as StartPagePartBanner).params!!.target)
        // The unknown alignment "justify" falls back to LEFT.
        assertEquals(TextStartPageComponentParams.TextAlignment.LEFT, (layout.parts[3] as StartPagePartText).params!!.alignment)
        // an articles part without params asks for no titles
        assertEquals(setOf(1, 2), layout.titleIds.toSet())

        // a title group's child component is built from its untyped params
        val holder = (layout.parts[4] as StartPagePartTitleGroup).params!!.primaryComponent!!
        // The holder keeps only a component name and raw params, and titleGroupChildPartFromName
        // turns them into a typed part.
        val child = StartPagePart.titleGroupChildPartFromName(holder.name, holder.params) as StartPagePartCarousel
        assertEquals(listOf(3), child.params!!.titles)
        assertEquals(1, child.params!!.startIndex)
        // without a size it is medium, as a decoded carousel is
        assertEquals("medium", child.params!!.size)
    }

    /**
     * Covers auth module selection, epoch-millisecond dates, tab icon fallbacks and display type.
     */
    @Test
    fun storedConfigurationDecodesAuthTabsAndFallbacks() {
        val config = Json.defaultJson.decodeFromString<AppConfigurationStorage>(
            """{"app_name":"Reader","archive_datepicker_earliest_date":1577836800000,
               "auth":{"module":"in-app-user-pass","enabled":true,"show_login":true},
               "tab_pages":[{"type":"start","icon":"house","name":"Home"},
                 {"type":"custom","icon":"custom-heart","custom_tab_properties":{"url":"https://web.example/tab"}},
                 {"type":"settings","icon":"rocket"}],
               "user_preferred_title":{"display_type":"carousel","show_title_name":true},
               "start_page":{"layout":{"parts":[{"component":"articles","id":7}]}}}"""
        )
        // The auth module name "in-app-user-pass" selects UserPass.
        assertTrue(config.auth is UserPass)
        // The date is kept as the same epoch millisecond value it was given.
        assertEquals(1577836800000L, config.archiveDatepickerEarliestDate!!.time)
        // "house" matches a predefined icon, "custom-heart" becomes Custom holding the raw name
        // with HEART as fallback, and "rocket" matches nothing and becomes UNKNOWN.
        assertEquals(TabPage.Icon.Predefined.HOUSE, config.tabPages[0].icon)
        assertEquals(TabPage.Icon.Custom("custom-heart", TabPage.Icon.Predefined.HEART), config.tabPages[1].icon)
        assertEquals(TabPage.Icon.Predefined.UNKNOWN, config.tabPages[2].icon)
        // The display_type "carousel" is expected to decode as List.
        assertEquals(UserPreferredTitle.DisplayType.List, config.userPreferredTitle!!.displayType)
        // an articles part without params asks for no titles
        assertEquals(emptyList<Int>(), config.startPage!!.layout!!.titleIds)
    }
}
