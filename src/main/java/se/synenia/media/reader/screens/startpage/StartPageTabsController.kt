/*
 * Drives a bottom navigation bar of start-page tabs and moves tabs beyond the bar's capacity into
 * a popup overflow menu opened by a "More" item. setupTabBar rebuilds both menus from a model and
 * uses each tab's index as its menu item id. The selection listeners then map an item back to its
 * TabPage and pass the page id to onTabSelected or onTabReselected. checkMenuItem syncs the
 * selection from outside, and overflow titles are restyled with spans whenever their checked state
 * changes. If the popup closes with nothing checked while More is selected, the bar returns to the
 * last regular tab.
 */
package se.synenia.media.reader.screens.startpage

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.VisibleForTesting
import androidx.core.internal.view.SupportMenuItem
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu

import com.google.android.material.bottomnavigation.BottomNavigationView

import se.synenia.media.reader.base.R
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.screens.startpage.model.TabPage

import se.synenia.media.reader.ui.theme.PrenlyFontWeight
import se.synenia.media.reader.ui.theme.getPrenlyTypeface

class StartPageTabsController(
    private val context: Context,
    private val tabBar: BottomNavigationView,
    private val onTabSelected: (String) -> Unit,
    private val onTabReselected: (String) -> Unit,
) {
    /**
     * Anchored to the tab bar and themed with a non-scalable popup overlay; forcing icons makes
     * overflow entries show their tab icons like the bar does.
     */
    private val overflowPopupMenu: PopupMenu

    /**
     * Keys are tab indexes, which are also the menu item ids, so a lookup by itemId finds the page
     * for both bar and overflow items.
     */
    private val tabIndexToTabPageId = hashMapOf<Int, TabPage>()
    /**
     * Last real bar tab that was selected, never the More item; stays null until the first
     * selection.
     */
    private var lastSelectedTabBarItemId: Int? = null
    /**
     * IntArray keys compare by identity, so lookups only hit with the exact STATE_CHECKED and
     * STATE_UNCHECKED instances. The map is filled only when an overflow exists, and getValue
     * throws otherwise.
     */
    private val overflowTabTextStateTint = HashMap<IntArray, ForegroundColorSpan>()

    init {
        val themeWrapper =
            ContextThemeWrapper(context, se.synenia.media.reader.R.style.ThemeOverlay_Prenly_NonScalablePopUpMenu)
        overflowPopupMenu = PopupMenu(themeWrapper, tabBar).apply {
            setForceShowIcon(true)
        }

        // The reselect listener also fires for a second tap on More, which reopens the popup
        // instead of reporting a reselection.
        tabBar.setOnItemSelectedListener(::onTabItemSelected)
        tabBar.setOnItemReselectedListener(::onTabItemReselected)
        overflowPopupMenu.setOnMenuItemClickListener(::onOverflowItemSelected)
        overflowPopupMenu.setOnDismissListener(::onOverflowMenuDismissed)
    }

    private fun onTabItemSelected(item: MenuItem): Boolean {
        return handleTabOrMoreSelected(item, ::handleTabSelected)
    }

    private fun onTabItemReselected(item: MenuItem) {
        handleTabOrMoreSelected(item, ::handleTabReselected)
    }

    /**
     * Tapping the overflow item that is already checked counts as a reselection. On success only
     * this item ends up checked and the others are unchecked; an id with no TabPage returns false
     * and changes nothing.
     */
    private fun onOverflowItemSelected(item: MenuItem): Boolean {
        val success = if (item.isChecked) {
            handleTabReselected(item)
        } else {
            handleTabSelected(item)
        }

        if (success) {
            checkOverflowMenuItemById(overflowPopupMenu, item.itemId)
        } else {
            return false
        }

        return true
    }

    /**
     * Acts only while More is the bar's selection, because only then does the bar show a state
     * that no real page backs.
     */
    private fun onOverflowMenuDismissed(menu: PopupMenu) {
        if (tabBar.selectedItemId != ID_MENU_MORE) {
            return
        }
        // True if any overflow entry is checked, meaning an overflow page is current.
        val isMenuItemChecked = (0 until overflowPopupMenu.menu.size())
            .map(overflowPopupMenu.menu::getItem)
            .firstOrNull(MenuItem::isChecked) != null

        // Nothing in the overflow menu was picked, so go back to the previously selected tab
        if (!isMenuItemChecked) {
            // Example: the user is on tab 0, taps More and closes the popup without choosing. The
            // bar is set back to tab 0.
            lastSelectedTabBarItemId?.let { tabBar.selectedItemId = it }
        }
    }

    /**
     * Records the page before adding the item; the index is both the item id and its order in the
     * menu.
     */
    private fun addTabBarItem(menu: Menu, tabPage: TabPage, tabIndex: Int): MenuItem {
        tabIndexToTabPageId[tabIndex] = tabPage

        return with(tabPage) {
            val tabPageTitle = name ?: context.getString(tabPage.fallbackNameResourceId)

            addTabBarItem(menu, tabPageTitle, tabIndex, tabIndex, icon)
        }
    }

    private fun applyOverflowMenuItemState(menuItem: MenuItem) {
        // With no title there is nothing to span, so the title is set to null and styling stops
        // here.
        val title = menuItem.title ?: run {
            menuItem.title = null

            return@applyOverflowMenuItemState
        }
        val spannableTitle = SpannableString.valueOf(title)
        val spans = mutableListOf<Any>()

        if (menuItem.isChecked) {
            val selectedFont = context.getPrenlyTypeface(PrenlyFontWeight.SEMIBOLD)

            spans.add(overflowTabTextStateTint.getValue(STATE_CHECKED))
            spans += TypefaceSpan(selectedFont)
        } else {
            spans.add(overflowTabTextStateTint.getValue(STATE_UNCHECKED))
        }
        // Clears every earlier span so repeated check toggles don't stack colors or typefaces.
        spannableTitle.getSpans(0, spannableTitle.length, Any::class.java).forEach(spannableTitle::removeSpan)
        spans.forEach { span ->
            spannableTitle.setSpan(span, 0, spannableTitle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        menuItem.title = spannableTitle
    }

    /**
     * Skips items whose state is already right, so their titles aren't rebuilt.
     */
    private fun checkOverflowMenuItem(menuItem: MenuItem, isChecked: Boolean) {
        if (menuItem.isChecked == isChecked) {
            return
        }
        menuItem.isChecked = isChecked
        applyOverflowMenuItemState(menuItem)
    }

    /**
     * menuItemId is a tab index here, because overflow item ids are indexes.
     */
    private fun checkOverflowMenuItemById(menu: PopupMenu, @IdRes menuItemId: Int) {
        with(menu.menu) {
            (0 until size())
                .map(::getItem)
                .forEach { menuItem ->
                    checkOverflowMenuItem(menuItem, menuItem.itemId == menuItemId)
                }
        }
    }

    private fun createTabBarItemColor(
        @ColorInt itemDeselectedColor: Int,
        tabBarSelectedTextColor: ColorConfiguration
    ): ColorStateList {
        // Order matters: colors[0] pairs with checked and colors[1] with unchecked. The negative
        // attribute matches any state without state_checked.
        val states = arrayOf(STATE_CHECKED, STATE_UNCHECKED)
        val colors = intArrayOf(
            tabBarSelectedTextColor.resolveColor(context),
            itemDeselectedColor,
        )

        return ColorStateList(states, colors)
    }

    @VisibleForTesting
    internal fun handleTabReselected(menuItem: MenuItem): Boolean {
        // An id without a page, such as ID_MENU_MORE, returns false and skips the callback.
        val tabPage = tabIndexToTabPageId[menuItem.itemId]

        return if (tabPage != null) {
            onTabReselected(tabPage.id)
            true
        } else {
            false
        }
    }

    @VisibleForTesting
    internal fun handleTabSelected(menuItem: MenuItem): Boolean {
        val tabPage = tabIndexToTabPageId[menuItem.itemId]

        return if (tabPage != null) {
            onTabSelected(tabPage.id)
            true
        } else {
            false
        }
    }

    private fun handleTabOrMoreSelected(
        menuItem: MenuItem,
        handleTabSelection: (MenuItem) -> Boolean
    ): Boolean {
        // More only opens the popup and returns true so the bar shows it as selected. It never
        // updates lastSelectedTabBarItemId, which keeps the tab to return to.
        if (menuItem.itemId == ID_MENU_MORE) {
            overflowPopupMenu.show()
            return true
        }
        lastSelectedTabBarItemId = menuItem.itemId

        return handleTabSelection(menuItem)
    }

    private fun uncheckAllOverflowMenuItems(menu: PopupMenu) {
        with(menu.menu) {
            (0 until size())
                .map(::getItem)
                .forEach { menuItem ->
                    checkOverflowMenuItem(menuItem, false)
                }
        }
    }

    /**
     * position is a tab index. Example: with maxItemCount 5 and 7 tabs, positions 0–3 select bar
     * items 0–3 and clear the overflow. Positions 4–6 select the More item at bar position 4 and
     * check the overflow item whose id equals the position.
     */
    fun checkMenuItem(position: Int) {
        if (tabIndexToTabPageId.size > tabBar.maxItemCount && position >= tabBar.maxItemCount - 1) {
            tabBar.selectedItemId = tabBar.menu.getItem(tabBar.maxItemCount - 1).itemId
            checkOverflowMenuItemById(overflowPopupMenu, position)
        } else {
            tabBar.selectedItemId = tabBar.menu.getItem(position).itemId
            uncheckAllOverflowMenuItems(overflowPopupMenu)
        }

        overflowPopupMenu.dismiss()
    }

    fun setupTabBar(tabPagesModel: StartPageModel.Success.TabPagesModel) {
        // Resets every menu and map first, so calling this again fully replaces the old tabs.
        tabBar.menu.clear()
        overflowPopupMenu.dismiss()
        overflowPopupMenu.menu.clear()
        tabIndexToTabPageId.clear()
        overflowTabTextStateTint.clear()

        val itemDeselectedColor = context.getColor(se.synenia.media.reader.R.color.tabbarNonselectedItemTextDefault)
        val tabBarItemTextAndIconColors = createTabBarItemColor(
            itemDeselectedColor,
            tabPagesModel.tabBarSelectedTextColor
        )

        if (tabPagesModel.tabPages.size > tabBar.maxItemCount) {
            // In case there are more tabs than the tab bar's max item count, show max item count - 1
            // tabs, the last tab will be a "More" tab with the remaining items inside.

            val tabStates = arrayOf(STATE_CHECKED, STATE_UNCHECKED)

            // Popup titles can't take a ColorStateList, so each state's color is resolved into a
            // span.
            tabStates.forEach { state ->
                val stateColor = tabBarItemTextAndIconColors.getColorForState(
                    state,
                    itemDeselectedColor
                )
                overflowTabTextStateTint[state] = ForegroundColorSpan(stateColor)
            }

            tabPagesModel.tabPages.withIndex().forEach { (index, tabPage) ->
                val addAsRegularMenuItem = index < tabBar.maxItemCount - 1
                val menu = if (addAsRegularMenuItem) {
                    tabBar.menu
                } else {
                    overflowPopupMenu.menu
                }
                val menuItem = addTabBarItem(menu, tabPage, index)

                // Overflow icons get the same tint list as the bar, and MenuItemIcon reports the
                // checked state so the tint follows.
                if (!addAsRegularMenuItem) {
                    when (menuItem) {
                        is SupportMenuItem -> menuItem.setIconTintList(tabBarItemTextAndIconColors)
                        else -> {
                            // MenuItem.iconTintList exists only from API 26; below that, overflow
                            // icons that are not SupportMenuItem stay untinted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                menuItem.iconTintList = tabBarItemTextAndIconColors
                            }
                        }
                    }
                    // Gives each overflow title its initial unchecked color, since nothing is
                    // checked yet.
                    applyOverflowMenuItemState(menuItem)
                }
            }

            // ID_MENU_MORE can't clash with a tab index, and its order puts it in the bar's last
            // slot.
            addTabBarItem(
                tabBar.menu,
                context.getString(R.string.more),
                ID_MENU_MORE,
                tabBar.maxItemCount - 1,
                R.drawable.ic_tab_more
            )
        } else {
            tabPagesModel.tabPages.withIndex().forEach { (index, tabPage) ->
                addTabBarItem(tabBar.menu, tabPage, index)
            }
        }
        tabBar.visibility = View.VISIBLE
        tabBar.setBackgroundColor(tabPagesModel.tabBarBackgroundColor.resolveColor(context))
        tabBar.itemTextColor = tabBarItemTextAndIconColors
        tabBar.itemIconTintList = tabBarItemTextAndIconColors
    }

    /**
     * If the drawable resource can't be loaded, the item has no icon.
     */
    private fun addTabBarItem(menu: Menu, title: CharSequence, id: Int, order: Int, @DrawableRes drawable: Int): MenuItem {
        return menu.add(Menu.NONE, id, order, title).apply {
            icon = AppCompatResources.getDrawable(context, drawable)?.let { drawable ->
                MenuItemIcon(this@apply, drawable)
            }
        }
    }

    /** Icon that follows the checked state of its menu item. */
    class MenuItemIcon(private val item: MenuItem, delegateIcon: Drawable) : DrawableWrapperCompat(delegateIcon) {
        /**
         * Appends the item's checked or unchecked state to the state the host passes in. A tint
         * list can then match the item's own checked flag. Example: [pressed] with the item
         * checked becomes [pressed, state_checked].
         */
        override fun setState(stateSet: IntArray): Boolean {
            val newState = if (item.isChecked) {
                STATE_CHECKED
            } else {
                STATE_UNCHECKED
            }
            val combined = IntArray(stateSet.size + newState.size)
            System.arraycopy(stateSet, 0, combined, 0, stateSet.size)
            System.arraycopy(newState, 0, combined, stateSet.size, newState.size)

            return super.setState(combined)
        }
    }

    private companion object {
        /**
         * Int.MIN_VALUE is negative, so it never equals a tab index and never resolves in
         * tabIndexToTabPageId.
         */
        private const val ID_MENU_MORE = Int.MIN_VALUE
        private val STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
        private val STATE_UNCHECKED = intArrayOf(-android.R.attr.state_checked)
    }
}
