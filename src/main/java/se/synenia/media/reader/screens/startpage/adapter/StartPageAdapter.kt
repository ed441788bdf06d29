/*
 * Backs a ViewPager2 with one fragment per TabPage. setTabPages replaces the page list and forces
 * a full refresh. createFragment hands construction to StartPageFragmentFactory and passes the
 * shared scroll listener along. Lookups turn a page id or tab type into a position, and a position
 * into the live fragment through the "f"+position tags that FragmentStateAdapter uses in the
 * activity's support FragmentManager. Position-based methods answer null, -1 or false for
 * positions outside the current list.
 */
package se.synenia.media.reader.screens.startpage.adapter

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter

import se.synenia.media.reader.screens.startpage.HomePageFragment
import se.synenia.media.reader.screens.startpage.model.TabPage

class StartPageAdapter(
    fragmentActivity: FragmentActivity,
    private val onStarPageFragmentContentScrolled: OnStarPageFragmentContentScrolled
) : FragmentStateAdapter(fragmentActivity) {

    private val items = ArrayList<TabPage>()
    private val fragmentManager: FragmentManager = fragmentActivity.supportFragmentManager

    override fun createFragment(position: Int): Fragment {
        // An out-of-range position falls back to a plain home page fragment with no scroll
        // listener, instead of throwing.
        if (position < 0 || position >= items.size) {
            return HomePageFragment.newInstance()
        }

        val page = items[position]
        return StartPageFragmentFactory.startPageFragmentForTabPage(page, onStarPageFragmentContentScrolled)
    }

    /**
     * An unknown id gives position -1, which getFragmentTagByPosition turns into null, so the
     * result is null.
     */
    fun getFragmentById(id: String): Fragment? = getFragmentByPosition(getPositionFromId(id))

    /**
     * Finds only fragments the FragmentManager currently holds, so a page that has not been
     * created yet, or was already destroyed, yields null.
     */
    fun getFragmentByPosition(position: Int): Fragment? {
        val tag = getFragmentTagByPosition(position) ?: return null
        return fragmentManager.findFragmentByTag(tag)
    }

    // Builds a predictable tag for the fragment at the given position, so that it can be
    // looked up in the FragmentManager.
    fun getFragmentTagByPosition(position: Int): String? {
        // For example, position 2 in a three-item list gives "f2", while position 3 gives null.
        if (position < 0 || position >= items.size) {
            return null
        }
        // WARNING! If you attempt to change this method, note that the tag:
        //   - Must start with the lowercase letter f. FragmentStateAdapter itself uses that tag.
        return "f$position"
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns the first matching index, so if ids are duplicated the later pages are never found.
     */
    fun getPositionFromId(id: String): Int {
        items.forEachIndexed { index, tabPage ->
            if (tabPage.id == id) {
                return index
            }
        }

        return -1
    }

    fun getPositionFromTabType(tabType: TabPage.TabPageType): Int {
        items.forEachIndexed { index, tabPage ->
            if (tabPage.type == tabType) {
                return index
            }
        }

        return -1
    }

    /**
     * Compares the enum by identity and gives false for any index outside the list.
     */
    fun isPositionACustomTab(position: Int): Boolean {
        return (position in items.indices) && items[position].type === TabPage.TabPageType.CUSTOM
    }

    /**
     * Every page is rebound because the whole list may have changed, and no per-item diff is
     * computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setTabPages(tabPages: List<TabPage>) {
        items.clear()
        items.addAll(tabPages)

        notifyDataSetChanged()
    }

    /**
     * Scroll callback that the factory attaches to every page type except podcasts, where viewId
     * identifies the view that scrolled.
     */
    interface OnStarPageFragmentContentScrolled {

        fun onScrolled(scrollY: Int, viewId: Int)
    }
}
