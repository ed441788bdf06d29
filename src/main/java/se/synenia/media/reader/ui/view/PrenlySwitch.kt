/*
 * Wraps the Material 3 Switch so that its checked state uses the app theme's button colors, and
 * passes every other argument through unchanged.
 */
package se.synenia.media.reader.ui.view

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import se.synenia.media.reader.ui.theme.prenlyColors

// Switch with custom colors
@Composable
fun PrenlySwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    thumbContent: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    colors: SwitchColors = SwitchDefaults.colors(),
    interactionSource: MutableInteractionSource? = null
) {
    val prenlyColor = MaterialTheme.prenlyColors
    // Only the checked thumb and track colors are replaced. A null theme color falls back to the
    // color already in the caller's colors, so unchecked and disabled colors stay as passed in.
    val newColors = colors.copy(
        checkedThumbColor = prenlyColor.buttonsTextColor ?: colors.checkedThumbColor,
        checkedTrackColor = prenlyColor.buttonsBackgroundColor ?: colors.checkedTrackColor,
    )
    Switch(checked, onCheckedChange, modifier, thumbContent, enabled, newColors, interactionSource)
}
