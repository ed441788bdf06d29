@file:JvmName("TalkbackManagerKt")

package se.synenia.media.reader.talkbackmanager

import android.view.View

/**
 * Sign a view as button role and set the content description as "button"
 *
 */
fun View.applyButtonRole() {
    // Same as TalkbackManager.applyButtonRole; replaces any existing accessibility delegate.
    TalkbackManager.applyButtonRole(this)
}

/**
 * Sign a view as subheading role and set the content description as "subheading"
 *
 */
fun View.applySubheadingRole() {
    TalkbackManager.applySubheading(this)
}

/**
 * Sign a view as tab role and set the content description as "tab"
 *
 */
fun View.applyTabRole() {
    TalkbackManager.applyTabRole(this)
}

/**
 * Add the role to a view
 */
fun View.applyRole(role: String) {
    // The role text becomes the view's full content description.
    TalkbackManager.applyViewRole(this, role)
}

/**
 * Clear the role for a view
 */
fun View.clearRole() {
    TalkbackManager.clearRole(this)
}
