/*
 * Adapts a single lambda to TabLayout's selection listener and forwards only newly selected tabs,
 * ignoring unselect and reselect events.
 */
package se.synenia.media.reader.screens.mycontent

import com.google.android.material.tabs.TabLayout

class TabSelectListener(val selectCallback: (TabLayout.Tab) -> Unit) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        selectCallback.invoke(tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

    override fun onTabReselected(tab: TabLayout.Tab?) = Unit
}
