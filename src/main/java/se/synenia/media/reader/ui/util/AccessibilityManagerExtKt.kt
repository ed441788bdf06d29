/*
 * Exposes whether the platform accessibility service is enabled as Compose state. The state is
 * seeded from the manager's current value and updated by a listener that stays registered while
 * the composable remains in composition.
 */
package se.synenia.media.reader.ui.util

import android.view.accessibility.AccessibilityManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberAccessibilityManagerState(): State<Boolean> {
    val context = LocalContext.current
    val accessibilityManager = remember {
        context.getSystemService(AccessibilityManager::class.java)
    }
    // The state is keyed on the manager; with a null manager it starts false and, with no
    // listener, never changes.
    val accessibilityEnabled = remember(accessibilityManager) {
        mutableStateOf(accessibilityManager?.isEnabled ?: false)
    }

    accessibilityManager?.let { manager ->
        DisposableEffect(accessibilityManager) {
            val listener =
                AccessibilityManager.AccessibilityStateChangeListener { state -> accessibilityEnabled.value = state }
            manager.addAccessibilityStateChangeListener(listener)
            onDispose {
                manager.removeAccessibilityStateChangeListener(listener)
            }
        }
    }

    return accessibilityEnabled
}
