package se.synenia.media.reader.testapp

import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.android.controller.ActivityController
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity

/**
 * [AppUnderTest.launch] up to the configured tabs: the first start's launch steps (notification
 * topics, title picker...) are closed with back as a user would, until the tab bar is filled.
 */
fun AppUnderTest.launchToTabs(): ActivityController<StartPageActivity> {
    val controller = launch()
    val startPage = controller.get()
    val tabs = startPage.findViewById<BottomNavigationView>(R.id.tab_bar)!!
    idleUntil {
        if (startPage.supportFragmentManager.findFragmentById(R.id.instructions_container) != null) {
            startPage.onBackPressedDispatcher.onBackPressed()
        }
        tabs.menu.size() > 0
    }
    return controller
}
