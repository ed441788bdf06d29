/*
 * Holds fixed dp and sp sizes, grouped by purpose: general padding, spacing and icon scales, then
 * values for the pager top bar, podcast images, lists, the podcast details screen and the media
 * player. Some values are taken from others in the same group, so changing the source also changes
 * them.
 */
package se.synenia.media.reader.ui.theme

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Object containing dimension values used in the app for spacing and sizing
 */
object Dimensions {
    /**
     * Padding values
     */
    object Padding {
        val xsmall: Dp = 2.dp
        val small: Dp = 4.dp
        val medium: Dp = 8.dp
        val large: Dp = 16.dp
        val xlarge: Dp = 32.dp
    }

    /**
     * Spacing values
     */
    object Spacing {
        val small: Dp = 4.dp
        val medium: Dp = 8.dp
        val large: Dp = 16.dp
        val xlarge: Dp = 32.dp
    }

    /**
     * Icon sizes
     */
    object Icon {
        val small: Dp = 16.dp
        val medium: Dp = 24.dp
        val large: Dp = 32.dp
        val xlarge: Dp = 42.dp
    }

    /**
     * Pager top bar specific dimensions
     */
    object PagerTopBar {
        val height: Dp = 48.dp
        val textSize: TextUnit = 16.sp
        /**
         * Icons take the full bar height, 48.dp.
         */
        val iconSize: Dp = height
    }

    object Podcast {
        val channelImageSize: Dp = 100.dp
    }

    object List {
        val horizontalPadding: Dp = 16.dp
        val verticalPadding: Dp = 8.dp
        /**
         * Expands to 16.dp at start and end and 8.dp at top and bottom.
         */
        val padding: PaddingValues = PaddingValues(
            start = horizontalPadding,
            top = verticalPadding,
            end = horizontalPadding,
            bottom = verticalPadding
        )
    }

    object PodcastDetailsScreen {
        val contentPadding: Dp = 24.dp
        val channelImagePadding: Dp = contentPadding
        val episodeHorizontalPadding: Dp = 16.dp
        val episodeVerticalPadding: Dp = 8.dp
        /**
         * The top takes contentPadding rather than the episode vertical padding, giving 24.dp
         * above, 16.dp at the sides and 8.dp below.
         */
        val episodeHeaderPadding: PaddingValues = PaddingValues(
            start = episodeHorizontalPadding,
            top = contentPadding,
            end = episodeHorizontalPadding,
            bottom = episodeVerticalPadding,
        )
    }

    object MediaPlayer {
        val supportScrollPadding: Dp = 146.dp
    }
}
