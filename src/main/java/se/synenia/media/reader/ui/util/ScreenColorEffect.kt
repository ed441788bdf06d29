package se.synenia.media.reader.ui.util

import android.app.Activity
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView

/**
 * Colours the system bars of the window that shows this screen, e.g. transparent so the screen's
 * own background shows behind them.
 */
@Composable
fun ScreenColorEffect(color: Color) {
    val view = LocalView.current
    SideEffect {
        var context = view.context
        while (context !is Activity && context is ContextWrapper) context = context.baseContext
        (context as? Activity)?.window?.apply {
            statusBarColor = color.toArgb()
            navigationBarColor = color.toArgb()
        }
    }
}
