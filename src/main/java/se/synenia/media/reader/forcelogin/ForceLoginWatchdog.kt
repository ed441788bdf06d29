package se.synenia.media.reader.forcelogin

import android.content.Intent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.core.annotation.Named
import org.koin.core.annotation.Singleton

import se.synenia.media.reader.activity.articlereader.GlobalContextTracker
import se.synenia.media.reader.usermanager.UserManager

/**
 * Koin builds this at startup, but nothing is observed until start() is called.
 */
@Singleton(createdAtStart = true)
class ForceLoginWatchdog(
    private val globalContextTracker: GlobalContextTracker,
    @Named("APP_COROUTINE_SCOPE") private val applicationCoroutineScope: CoroutineScope
) {

    /**
     * A request waiting for the app to return to the foreground. It is cleared once handled or
     * when the flow reports that no display is needed.
     */
    private var pendingForceLoginRequest: UserManager.ForceLoginInfo? = null

    /**
     * Marks the force login request as handled, and displays a ForceLoginActivity on the current activity.
     * There must always be an active foreground activity when this method is called! If the activity is not in the foreground when
     * you detect a ForceLoginInfo that should be shown, store this info somewhere until the app is in the foreground again.
     */
    private fun markAsHandledAndStartForceLoginActivity() {
        // With no resumed activity this does nothing and keeps any pending request for the
        // foreground collector to retry.
        globalContextTracker.resumedActivity?.let { activity ->
            pendingForceLoginRequest?.markAsHandled()
            // Cleared before the activity starts, so a later resumed-activity emission cannot open
            // a second force login screen.
            pendingForceLoginRequest = null
            activity.startActivity(Intent(activity, ForceLoginActivity::class.java))
        }
    }
    /**
     * Handling the case where our app is in background when a [UserManager.ForceLoginInfo] should be displayed.
     * When the app is returning to the foreground, mark the request as handled and start the [ForceLoginActivity]
     * on the current activity.
     */
    private fun observeCurrentActivityAssigned() {
        applicationCoroutineScope.launch {
            globalContextTracker.resumedActivityFlow.collect { activity ->
                pendingForceLoginRequest?.let {
                    // Rechecked because the request may stop needing display while it waits, and
                    // an emission can arrive while the app is still in the background.
                    if (it.shouldDisplayForceLogin() && globalContextTracker.appInForeground) {
                        markAsHandledAndStartForceLoginActivity()
                    }
                }
            }
        }
    }

    /**
     * Watches [UserManager.shouldShowForceLoginFlow] for changes to know when to present the force login screen.
     * Acts as a producer
     */
    private fun observeForceLogin() {
        applicationCoroutineScope.launch {
            UserManager.shouldShowForceLoginFlow.collect { newForceLoginInfo ->
                if (newForceLoginInfo.shouldDisplayForceLogin()) {
                    when {
                        // Display force login immediately
                        globalContextTracker.appInForeground && globalContextTracker.resumedActivity != null -> {
                            pendingForceLoginRequest = newForceLoginInfo
                            markAsHandledAndStartForceLoginActivity()
                        }
                        // Cache the force login request until the activity is in foreground again that will trigger displaying the force login activity
                        // See [observeCurrentActivityAssigned]
                        else -> {
                            pendingForceLoginRequest = newForceLoginInfo
                        }
                    }
                } else { // Reset when the login info is in a state where no display should be shown
                    // Dropping the cached request means a later return to the foreground shows
                    // nothing.
                    pendingForceLoginRequest = null
                }
            }
        }
    }

    fun start() {
        observeForceLogin()
        // Both collectors run in the application scope, so they outlive any single activity.
        observeCurrentActivityAssigned()
    }
}
