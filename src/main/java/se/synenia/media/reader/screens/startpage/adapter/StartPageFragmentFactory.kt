/*
 * Maps a TabPage to the fragment that shows it, choosing by the page's type. Most branches build
 * top-bar parameters from the page and attach the caller's scroll listener, through a setter or a
 * property depending on the fragment class. The when has no else, so it must cover every
 * TabPageType, and a new type will not compile until a branch is added for it.
 */
package se.synenia.media.reader.screens.startpage.adapter

import androidx.fragment.app.Fragment

import se.synenia.media.reader.fragment.TopBarFragment.TopBarParameters
import se.synenia.media.reader.fragment.WebFragment
import se.synenia.media.reader.fragment.WebFragment.Companion.PROPERTIES_EMPTY
import se.synenia.media.reader.screens.archive.ArchiveFragment
import se.synenia.media.reader.screens.mycontent.MyContentFragment
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserPageFragment
import se.synenia.media.reader.screens.settings.SettingsFragment
import se.synenia.media.reader.screens.startpage.HomePageFragment
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter.OnStarPageFragmentContentScrolled
import se.synenia.media.reader.screens.startpage.model.TabPage
import se.synenia.media.reader.screens.startpage.model.TabPage.TabPageType
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewFragment

object StartPageFragmentFactory {

    /**
     * The top-bar title comes from the page name, and its colours come from the page's top-bar
     * colour fields.
     */
    private fun topBarParameters(tabPage: TabPage) = TopBarParameters(
        tabPage.name,
        tabPage.topBarBackgroundColor,
        tabPage.topBarTextColor
    )

    fun startPageFragmentForTabPage(
        tabPage: TabPage,
        onStarPageFragmentContentScrolled: OnStarPageFragmentContentScrolled
    ): Fragment {

        // These are built up front for every type, even START and PODCASTS, which never use them.
        val topBarParams = topBarParameters(tabPage)

        // The !! throws a NullPointerException when the page has no type, so callers must supply
        // typed pages.
        return when (tabPage.type!!) {
            TabPageType.START -> {
                HomePageFragment.newInstance().apply {
                    setOnContentScrolledListener(onStarPageFragmentContentScrolled)
                }
            }

            TabPageType.ARCHIVE -> {
                ArchiveFragment.newInstance(topBarParams).apply {
                    setOnContentScrolledListener(onStarPageFragmentContentScrolled)
                }
            }

            TabPageType.MY_CONTENT -> {
                MyContentFragment.newInstance(topBarParams).apply {
                    onContentScrolledListener = onStarPageFragmentContentScrolled
                }
            }

            TabPageType.TITLE_PAGE -> {
                TitlesOverviewFragment.newInstance(tabPage.name, topBarParams).apply {
                    onContentScrolledListener = onStarPageFragmentContentScrolled
                }
            }

            // Gets only the page name: no top-bar parameters and no scroll listener are attached
            // here.
            TabPageType.PODCASTS -> {
                PodcastBrowserPageFragment.newInstance(tabPage.name)
            }

            TabPageType.CUSTOM -> {
                // A custom tab without properties falls back to WebFragment's empty properties
                // instead of failing.
                val magWebProperties = tabPage.customTabProperties ?: PROPERTIES_EMPTY

                WebFragment.newInstance(
                    topBarParams,
                    magWebProperties
                ).apply {
                    setOnContentScrolledListener(onStarPageFragmentContentScrolled)
                }
            }

            TabPageType.SETTINGS -> {
                SettingsFragment.newInstance(topBarParams).apply {
                    onContentScrolledListener = onStarPageFragmentContentScrolled
                }
            }
        }
    }
}
