/*
 * Compose buttons for media playback and playlist toggling. Both public icon buttons hand a
 * boolean state and two icon-and-label pairs to the private ToggleIconButton. It shows the pair
 * that matches the state and passes the click through unchanged. None of the buttons hold state,
 * so the caller must flip the boolean in onClick to change the icon. PlayTextButton is a separate
 * themed button that shows a play or pause icon beside caller-supplied text.
 */
package se.synenia.media.reader.ui.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlaylistAdd
import androidx.compose.material.icons.filled.PlaylistAddCheck
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import se.synenia.media.reader.base.R
import se.synenia.media.reader.ui.theme.Dimensions
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.theme.ThemeColor
import se.synenia.media.reader.ui.theme.toColor

/**
 * When isAdded is true it shows the check icon, labelled with the remove string, so the label
 * names what a tap would do.
 */
@Composable
fun AddToPlaylistIconButton(
    modifier: Modifier = Modifier,
    isAdded: Boolean,
    iconSize: Dp = Dimensions.Icon.large,
    onClick: () -> Unit,
) {
    ToggleIconButton(
        modifier = modifier,
        isChecked = isAdded,
        uncheckedIcon = Icons.Filled.PlaylistAdd,
        uncheckedText = stringResource(R.string.add_to_playlist),
        checkedIcon = Icons.Filled.PlaylistAddCheck,
        checkedText = stringResource(R.string.remove_from_playlist),
        iconSize = iconSize,
        onClick = onClick,
    )
}

/**
 * When isPlaying is true it shows Pause, otherwise PlayArrow, so the icon offers the opposite of
 * the current state.
 */
@Composable
fun PlayPauseIconButton(
    modifier: Modifier = Modifier,
    isPlaying: Boolean,
    iconSize: Dp = Dimensions.Icon.large,
    onClick: () -> Unit,
) {
    ToggleIconButton(
        modifier = modifier,
        isChecked = isPlaying,
        uncheckedIcon = Icons.Filled.PlayArrow,
        uncheckedText = stringResource(R.string.action_play),
        checkedIcon = Icons.Filled.Pause,
        checkedText = stringResource(R.string.action_pause),
        iconSize = iconSize,
        onClick = onClick,
    )
}

/**
 * The chosen text becomes the icon's contentDescription, which gives the icon-only button its
 * accessible label, and iconSize applies to both icons.
 */
@Composable
private fun ToggleIconButton(
    modifier: Modifier = Modifier,
    isChecked: Boolean,
    checkedIcon: ImageVector,
    checkedText: String,
    uncheckedIcon: ImageVector,
    uncheckedText: String,
    iconSize: Dp = Dimensions.Icon.large,
    onClick: () -> Unit,
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
    ) {
        if (isChecked) {
            Icon(checkedIcon, checkedText, Modifier.size(iconSize))
        } else {
            Icon(uncheckedIcon, uncheckedText, Modifier.size(iconSize))
        }
    }
}

@Composable
fun PlayTextButton(
    modifier: Modifier = Modifier,
    text: String,
    isPlaying: Boolean,
    onClick: () -> Unit,
) {
    // PaddingValues takes start, top, end and bottom in that order, so the end padding (large) is
    // wider than the start padding (medium).
    val updateStyle = Dimensions.Spacing.let {
        PaddingValues(it.medium, it.small, it.large, it.small)
    }

    // Container and content colours come from the theme's podcast detail latest-episode entries.
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            containerColor = ThemeColor.podcastDetailPageLatestEpisodeButtonBackground.toColor(),
            contentColor = ThemeColor.podcastDetailPageLatestEpisodeButtonText.toColor(),
        ),
        contentPadding = updateStyle,
    ) {
        if (isPlaying) {
            Icon(
                Icons.Filled.Pause,
                contentDescription = stringResource(R.string.action_pause),
                modifier = Modifier.align(Alignment.CenterVertically),
            )
        } else {
            Icon(
                Icons.Filled.PlayArrow,
                contentDescription = stringResource(R.string.action_play),
                modifier = Modifier.align(Alignment.CenterVertically),
            )
        }
        Spacer(Modifier.width(Dimensions.Spacing.small))
        Text(text)
    }
}

/**
 * The preview shows only the not-playing state, wrapped in the app theme.
 */
@Preview
@Composable
private fun PlayTextButtonPreview() {
    PrenlyTheme {
        PlayTextButton(
            text = stringResource(R.string.action_play),
            isPlaying = false,
            onClick = {},
        )
    }
}
