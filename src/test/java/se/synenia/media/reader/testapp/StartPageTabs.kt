/*
 * Takes a launched start page through its first-start steps until the bottom tab bar has menu
 * items. Each round reads the fragment in instructions_container and answers it by its kind: a
 * title click, the activity's back or the dispatcher's back. answered holds the fragment last
 * answered, so the same fragment is not answered twice while a new step still gets its answer.
 */
package se.synenia.media.reader.testapp

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.android.controller.ActivityController
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog

/**
 * [AppUnderTest.launch] up to the configured tabs: the first start's launch steps (instructions,
 * notification topics...) are closed with back and the title picker answered with the first title,
 * as a user would, until the tab bar is filled.
 */
fun AppUnderTest.launchToTabs(): ActivityController<StartPageActivity> {
    val controller = launch()
    val startPage = controller.get()
    val tabs = startPage.findViewById<BottomNavigationView>(R.id.tab_bar)!!
    var answered: Fragment? = null
    idleUntil {
        // Each step is answered once, as a user taps once: a second answer would release the next step too.
        val step = startPage.supportFragmentManager.findFragmentById(R.id.instructions_container)?.takeIf { it !== answered }
        if (step is UserTitlePickerDialog) {
            // The picker waits for a choice (back is ignored there): the first title is chosen.
            step.view?.findViewById<RecyclerView>(R.id.title_list)?.findViewHolderForAdapterPosition(0)?.itemView?.let {
                it.performClick()
                answered = step
            }
        } else if (step?.tag == "instructions") {
            // The system's back key: the activity's own back, which moves the launch flow on.
            @Suppress("DEPRECATION")
            startPage.onBackPressed()
            // Marked as answered only after the back, so the next round waits for a different
            // fragment.
            answered = step
        } else if (step != null) {
            // Other steps get the dispatcher's back, which goes to the back callbacks registered
            // with it.
            startPage.onBackPressedDispatcher.onBackPressed()
            answered = step
        }
        // The loop ends once the tab bar has items, which it gets at the end of the launch flow.
        tabs.menu.size() > 0
    }
    return controller
}
