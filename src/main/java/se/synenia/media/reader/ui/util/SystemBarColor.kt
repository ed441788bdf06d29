package se.synenia.media.reader.ui.util

import android.app.Activity
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView

/**
 * Gives the window of the screen that shows this composable the given status bar colour
 * (transparent lets the screen draw under the status bar).
 */
@Composable
fun SystemBarColor(color: Color) {
    val view = LocalView.current
    SideEffect {
        var context = view.context
        while (context !is Activity && context is ContextWrapper) context = context.baseContext
        (context as? Activity)?.window?.statusBarColor = color.toArgb()
    }
}
