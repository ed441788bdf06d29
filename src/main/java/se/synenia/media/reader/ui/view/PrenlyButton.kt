/*
 * Wraps the Material 3 Button so that the app theme's button colours override the caller's
 * container and content colours. Every other argument passes through unchanged.
 */
package se.synenia.media.reader.ui.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.foundation.interaction.MutableInteractionSource
import se.synenia.media.reader.ui.theme.prenlyColors

/**
 * Callers can pass their own ButtonColors, but only the disabled colours and any colour the theme
 * leaves null reach the button as given.
 */
@Composable
fun PrenlyButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = ButtonDefaults.shape,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    elevation: ButtonElevation? = ButtonDefaults.buttonElevation(),
    border: BorderStroke? = null,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    interactionSource: MutableInteractionSource? = null,
    content: @Composable RowScope.() -> Unit
) {
    // Theme button colours, when set, take precedence over the given colours.
    val prenlyColors = MaterialTheme.prenlyColors
    // The Elvis fallback keeps the caller's containerColor only when the theme's
    // buttonsBackgroundColor is null; a non-null theme value wins even over explicitly passed
    // colours.
    val backgroundColor = prenlyColors.buttonsBackgroundColor ?: colors.containerColor
    val textColor = prenlyColors.buttonsTextColor ?: colors.contentColor

    // copy replaces just the enabled container and content colours, so a disabled button still
    // uses the disabled colours from the passed ButtonColors, not the theme ones.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = colors.copy(containerColor = backgroundColor, contentColor = textColor),
        elevation = elevation,
        border = border,
        contentPadding = contentPadding,
        interactionSource = interactionSource,
        content = content
    )
}
