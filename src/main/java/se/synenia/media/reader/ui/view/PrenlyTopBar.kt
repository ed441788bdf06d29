/*
 * Draws a full-width top bar with a single-line centered title and, only when a back callback is
 * given, a back button at the start edge. PagerTopBar sets the bar's width and height, and
 * pagerTopBarContent paints the themed background and lays out the button and title. The height
 * comes from getDimension, given the appcompat actionBarSize attribute and
 * Dimensions.PagerTopBar.height.
 */
package se.synenia.media.reader.ui.view

import androidx.appcompat.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextOverflow
import se.synenia.media.reader.ui.theme.Dimensions
import se.synenia.media.reader.ui.theme.getDimension
import se.synenia.media.reader.ui.theme.prenlyColors
import se.synenia.media.reader.ui.preview.DevicesPreview

@Composable
fun PagerTopBar(modifier: Modifier = Modifier, title: String, onBack: (() -> Unit)? = null) {
    // The caller's modifier is chained after the fixed width and height, so anything it adds is
    // applied after that sizing.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(getDimension(R.attr.actionBarSize, Dimensions.PagerTopBar.height))
            .then(modifier),
    ) {
        pagerTopBarContent(title, onBack)
    }
}

@Composable
private fun pagerTopBarContent(
    title: String,
    onBack: (() -> Unit)?,
) {
    Box(
        modifier = Modifier
            .background(MaterialTheme.prenlyColors.topBarColor, RectangleShape)
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // A null onBack draws no button and leaves the title alone, centered in the Box.
        if (onBack != null) {
            Column(modifier = Modifier
                .padding(start = Dimensions.Padding.medium)
                .align(Alignment.CenterStart),
            ) {
                IconButton(
                    onClick = onBack,
                ) {
                    backIconContent()
                }
            }
        }
        // Keeps the title clear of the back button on both sides when one is shown
        Text(
            text = title,
            modifier = when(onBack == null) {
                true -> Modifier
                // The padding is the same on both sides, so the title stays centered in the bar.
                // Each side is the start padding plus the icon size, so a long title is cut off
                // with an ellipsis before it reaches the button area.
                false -> Modifier.padding(horizontal = Dimensions.Padding.medium + Dimensions.PagerTopBar.iconSize)
            },
            color = MaterialTheme.prenlyColors.topBarTextColor,
            fontSize = Dimensions.PagerTopBar.textSize,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Passes a non-null onBack so the preview shows the back button and the padded title.
 */
@DevicesPreview
@Composable
private fun PagerTopBarPreview() {
    PagerTopBar(title = "Title", onBack = {})
}
