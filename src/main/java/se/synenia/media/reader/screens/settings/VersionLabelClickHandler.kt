/*
 * Declared as a fun interface, so a lambda can serve as the handler. It receives the activity in
 * which the label was tapped.
 */
package se.synenia.media.reader.screens.settings

import android.app.Activity

/**
 * What a tap on the settings screen's version label does; an app variant provides one through
 * Koin, and with none the tap does nothing.
 */
fun interface VersionLabelClickHandler {
    fun onVersionLabelClicked(activity: Activity)
}
