package se.synenia.media.reader.talkbackmanager

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.base.R

/**
 * Assistive Technologies (AT) will describe a view in a particular way depending on its role.
 *
 * Talkback manager is used to set roles to objects where needed (ex buttons) and to send announcement events
 * to the AT.
 *
 */
object TalkbackManager {

    // Set a custom accessibility delegate that gives the view the button role, talkback will say "Button".
    fun applyButtonRole(view: View) {
        // Replaces any delegate already set on the view, so only the last role applied to a view
        // takes effect.
        ViewCompat.setAccessibilityDelegate(
            view,
            object : AccessibilityDelegateCompat() {

                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    // Calling super first keeps the default node info, and the role fields below
                    // then override it.
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    val clickActionLabel =
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK
                    info.addAction(clickActionLabel)

                    // Reporting the Button class name is what makes TalkBack announce the view as
                    // a button.
                    info.className = "android.widget.Button"
                    // This replaces any content description the view had, so the spoken text is
                    // the localized button string only.
                    info.contentDescription = view.context.getString(R.string.button)
                }
            }
        )
    }

    /**
     * Give a view the subheading role by setting its content description to "subheading"
     */
    fun applySubheading(view: View) {
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Overwrites the view's own content description; the subheading label becomes the
                // whole spoken text.
                info.contentDescription = view.context.getString(R.string.subheading)
            }
        })
    }

    /**
     * Give a view the tab role by setting its content description to "tab"
     */
    fun applyTabRole(view: View) {
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // As with the other roles, the view's own content description is lost while this
                // delegate is set.
                info.contentDescription = view.context.getString(R.string.tab)
                // act as a selectable button
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SELECT)
            }
        })
    }

    /**
     * Set the role to a view
     */
    fun applyViewRole(view: View, role: String) {
        ViewCompat.setAccessibilityDelegate(
            view,
            object : AccessibilityDelegateCompat() {

                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // The role string is used verbatim, so callers should pass localized text.
                    info.contentDescription = role
                }
            }
        )
    }

    /**
     * Clear the content description role from view
     */
    fun clearRole(view: View) {
        // A new delegate is installed rather than removed, so the node always reports a null
        // content description, including any the view set itself.
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Clear the content description directly
                info.contentDescription = null
            }
        })
    }

    /**
     * Check if talkback or similar screen reader is activated
     */
    fun isScreenReaderEnabled(context: Context): Boolean {
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Touch exploration is checked as well because accessibility can be enabled by services
        // that are not screen readers.
        val isScreenReaderEnabled = am.isEnabled && am.isTouchExplorationEnabled
        return isScreenReaderEnabled
    }

    /**
     * TalkBack a specific string.
     */
    fun talkback(text: String) {
        // The application context is used so announcements work without a view or activity at
        // hand.
        val accessibilityManager = SyneniaReaderApplication.getInstance()
            .getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        // Without an enabled manager the event is dropped; sending it would throw when
        // accessibility is off.
        if (accessibilityManager != null && accessibilityManager.isEnabled) {
            val event = AccessibilityEvent.obtain()
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            event.text.add(text)
            accessibilityManager.sendAccessibilityEvent(event)
        }
    }
}
