/*
 * Draws a podcast channel's artwork over two coloured squares inside a box that fills its
 * available space. All three children share one width, which is the parent's maximum width minus
 * padding, and one rounded shape. The first square is centred, the second sits at the bottom and
 * the image sits at the top, so when the box is taller than that width the layers show offset
 * edges behind the artwork.
 */
package se.synenia.media.reader.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import androidx.compose.ui.res.painterResource
import se.synenia.media.reader.R

@Composable
fun PodcastChannelImage(
    modifier: Modifier = Modifier,
    firstLayerColor: Color = colorResource(R.color.podcastImageFirstLayer),
    secondLayerColor: Color = colorResource(R.color.podcastImageSecondLayer),
    padding: Dp = 8.dp,
    cornerRadius: Dp = 0.dp,
    imageUrl: String?,
) {
    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        // Padding is subtracted once, not once per side: a 100dp max width with 8dp padding gives
        // 92dp squares and a 92dp image width.
        val width = maxWidth.minus(padding)
        val shape = RoundedCornerShape(cornerRadius)

        Box(
            Modifier
                .background(firstLayerColor, shape)
                .width(width)
                .height(width)
                .align(Alignment.Center)
        )

        // Declared after the first square, so it draws over it; the image, declared last, draws
        // over both.
        Box(
            Modifier
                .background(secondLayerColor, shape)
                .width(width)
                .height(width)
                .align(Alignment.BottomCenter)
        )

        // Only the width is fixed, so the height follows the loaded picture or placeholder, and
        // the same drawable shows while loading and on failure.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier
                .width(width)
                .clip(shape)
                .align(Alignment.TopCenter),
            placeholder = painterResource(R.drawable.podcast_image),
            error = painterResource(R.drawable.podcast_image),
        )
    }
}
