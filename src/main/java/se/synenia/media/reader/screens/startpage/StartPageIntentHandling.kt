/*
 * Tries the login, open-tab, custom-tab and push-message handlers in that order, then falls back
 * to the intent's data URI as a deep link, and clears the user navigation manager whenever any of
 * them handles the intent.
 */
package se.synenia.media.reader.screens.startpage

import android.content.Intent

import kotlinx.coroutines.CoroutineScope

import unnamed.pn6

/**
 * Passes the intent to the first handler that consumes it, falling back to deep link handling.
 */
internal suspend fun StartPageViewModel.handleStartIntent(intent: Intent, coroutineScope: CoroutineScope) {
    pn6.a.p("StartStartPageIntentHandling(intent=$intent)")

    // This is set before any extra is read, so unparcelling uses this class loader.
    intent.setExtrasClassLoader(coroutineScope::class.java.classLoader)

    val consumed = when {
        handleLogin(intent) -> true
        // Empty extras skip the remaining extra checks and go straight to deep-link handling.
        intent.extras?.isEmpty == true -> false
        intent.hasExtra("se.synenia.media.reader.activity.extra.ARG_OPEN_TAB") -> {
            handleOpenTab(intent)
            true
        }

        intent.hasExtra("se.synenia.media.reader.activity.extra.ARG_OPEN_CUSTOM_TAB") -> handleWebContentDeepLink(intent)
        intent.hasExtra("se.synenia.media.reader.pushmessages.extra.FCM") -> handleFCM(intent)
        else -> false
    }

    if (consumed) {
        userNavigationManager.clear()
    } else {
        if (handleDeeplink(intent.data)) {
            userNavigationManager.clear()
        }
    }
}
