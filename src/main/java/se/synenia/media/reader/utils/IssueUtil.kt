package se.synenia.media.reader.utils

import android.content.Context
import android.view.accessibility.AccessibilityManager

import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.ReadingMode

/**
 * Chooses the reading mode for an issue. determineDefaultView starts from the issue's defaultView,
 * but forces HTML when touch exploration is on. getReadingMode then switches to the other mode
 * when the issue lacks the chosen one. Both methods are synchronized on IssueUtil.
 */
object IssueUtil {

    @Synchronized
    fun Issue.determineDefaultView(): ReadingMode? {
        val currentActivity = SyneniaReaderApplication.currentActivity

        // Without a current activity there is no AccessibilityManager to query, so the stored
        // default is used.
        return if (currentActivity == null) {
            ReadingMode.valueFor(defaultView)
        } else {
            val accessibilityManager = currentActivity
                .getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled) {
                ReadingMode.HTML
            } else {
                ReadingMode.valueFor(defaultView)
            }
        }
    }

    @Synchronized
    fun Issue.getReadingMode(): ReadingMode {
        val determinedView = determineDefaultView()

        // A null or any non-REPLICA result takes the HTML branch. A REPLICA preference on an issue
        // without a replica gives HTML, and an issue without HTML gives REPLICA.
        return if (determinedView === ReadingMode.REPLICA) {

            if (hasReplica()) {
                ReadingMode.REPLICA
            } else {
                ReadingMode.HTML
            }
        } else {
            if (hasHtml()) {
                ReadingMode.HTML
            } else {
                ReadingMode.REPLICA
            }
        }
    }

    /**
     * This is true when at least one section names a template, and false when there are no
     * sections.
     */
    fun Issue.requiresTemplates() = sections.any { section ->
        section.templateName != null
    }
}
