/*
 * Draws one start-page carousel cell in Jetpack Compose: a clickable card with a thumbnail, an
 * optional corner download badge and centred header and subheader text, plus a translucent spinner
 * over the whole cell while a download runs. CarouselItem passes its inputs to
 * ThumbnailWithHeadings, which places the headings and delegates the image area to
 * ThumbnailWithDownloadIndicator. That composable chooses between a URL-loaded image and an
 * ImageLoadingResult and layers the status badge on top. onItemLongClicked is only passed down as
 * the badge's tap handler. getThumbnailHeight separately maps a CarouselSize to a cell height
 * taken from dimension resources.
 */
package se.synenia.media.reader.widget.startpage

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import se.synenia.media.reader.base.R
import se.synenia.media.reader.ui.theme.prenlyTypography
import se.synenia.prenly.domain.model.startpage.CarouselSize

/**
 * Builds the whole cell. A tap anywhere on the cell calls onItemClicked, while a tap on the corner
 * badge calls onItemLongClicked. isDownloading adds an overlay on top of the badge state that
 * downloadStatus selects; the two are independent inputs, so both can show at once.
 */
@Composable
fun CarouselItem(
    headerText: String,
    subHeaderText: String,
    headerColor: Color,
    subHeaderColor: Color,
    modifier: Modifier = Modifier,
    contentDescription: String?,
    clickLabel: String? = null,
    onItemClicked: () -> Unit,
    imageLoadingResult: ImageLoadingResult?,
    backgroundColor: Color,
    carouselHeight: Dp,
    onItemLongClicked: () -> Unit = {},
    useLargeDesignToHighlightNewItem: Boolean = false,
    thumbnailUrl: String? = null,
    downloadStatus: CarouselComponentModel.Data.CarouselItem.DownloadStatus? = null,
    isDownloading: Boolean = false,
) {
    // The description is set only when it is non-null, so a null contentDescription leaves the
    // node's semantics as the children provide them.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(onClick = onItemClicked)
            .semantics {
                if (contentDescription != null) {
                    this.contentDescription = contentDescription
                }
            },
    ) {
        ThumbnailWithHeadings(
            headerText = headerText,
            headerColor = headerColor,
            subHeaderText = subHeaderText,
            subHeaderColor = subHeaderColor,
            modifier = Modifier,
            backgroundColor = backgroundColor,
            carouselHeight = carouselHeight,
            thumbnailUrl = thumbnailUrl,
            imageLoadingResult = imageLoadingResult,
            downloadStatus = downloadStatus,
            useLargeDesignToHighlightNewItem = useLargeDesignToHighlightNewItem,
            onIconButtonClicked = onItemLongClicked,
        )
        // Box draws later children on top. Because this comes after the thumbnail, the overlay
        // covers the image, the badge and the headings.
        if (isDownloading) {
            LoadingOverlay()
        }
    }
}

@Composable
@Preview
fun RenderPublicationItemPreview() {
    val context = LocalContext.current
    BitmapFactory.decodeResource(
        context.resources,
        se.synenia.media.reader.R.drawable.placeholder_issue,
    )
    val headerColor = Color.Blue
    val subHeaderColor = Color.Green
    val backgroundColor = Color.Gray
    val height = 350.dp
    // With imageLoadingResult null and a non-null thumbnailUrl, the preview takes the AsyncImage
    // branch. The small design is used, so the headings render inside the card.
    CarouselItem(
        headerText = "header",
        subHeaderText = "subHeader",
        headerColor = headerColor,
        subHeaderColor = subHeaderColor,
        contentDescription = "Content description",
        clickLabel = "Click label",
        onItemClicked = {},
        imageLoadingResult = null,
        backgroundColor = backgroundColor,
        carouselHeight = height,
        onItemLongClicked = {},
        useLargeDesignToHighlightNewItem = false,
        thumbnailUrl = "url",
    )
}

/**
 * useLargeDesignToHighlightNewItem moves the headings. When false they sit inside the card under
 * the thumbnail and share its background colour and elevation. When true they sit below the card
 * and fill the full width.
 */
@Composable
private fun ThumbnailWithHeadings(
    headerText: String,
    headerColor: Color,
    subHeaderText: String,
    subHeaderColor: Color,
    modifier: Modifier,
    backgroundColor: Color,
    carouselHeight: Dp,
    thumbnailUrl: String?,
    imageLoadingResult: ImageLoadingResult?,
    downloadStatus: CarouselComponentModel.Data.CarouselItem.DownloadStatus?,
    useLargeDesignToHighlightNewItem: Boolean,
    onIconButtonClicked: () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The card uses square corners and backgroundColor as its container colour. Its 2dp
        // elevation frames the thumbnail, and the small-design headings too.
        Card(
            shape = RectangleShape,
            colors = CardDefaults.cardColors(containerColor = backgroundColor),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                ThumbnailWithDownloadIndicator(
                    imageHeight = carouselHeight,
                    thumbnailUrl = thumbnailUrl,
                    imageLoadingResult = imageLoadingResult,
                    downloadStatus = downloadStatus,
                    onIconButtonClicked = onIconButtonClicked,
                )
                if (!useLargeDesignToHighlightNewItem) {
                    carouselItemHeaders(
                        headerText = headerText,
                        headerColor = headerColor,
                        subHeaderText = subHeaderText,
                        subHeaderColor = subHeaderColor,
                        modifier = Modifier
                            .padding(top = 4.dp, bottom = 8.dp),
                    )
                }
            }
        }
        if (useLargeDesignToHighlightNewItem) {
            carouselItemHeaders(
                headerText = headerText,
                headerColor = headerColor,
                subHeaderText = subHeaderText,
                subHeaderColor = subHeaderColor,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp, bottom = 8.dp),
            )
        }
    }
}

@Composable
private fun ThumbnailWithDownloadIndicator(
    imageHeight: Dp,
    thumbnailUrl: String?,
    imageLoadingResult: ImageLoadingResult?,
    downloadStatus: CarouselComponentModel.Data.CarouselItem.DownloadStatus?,
    onIconButtonClicked: () -> Unit,
) {
    // The image area reserves carouselHeight even when no image is drawn, so cells of one carousel
    // keep a matching height. TopEnd alignment of the badge is measured against this box.
    Box(
        modifier = Modifier
            .height(imageHeight)
            .fillMaxWidth(fraction = 1f),
        contentAlignment = Alignment.Center,
    ) {
        // thumbnailUrl wins over imageLoadingResult. With thumbnailUrl "x" and a Success result,
        // only the URL image loads. When both are null, the area stays empty but the badge still
        // shows.
        if (thumbnailUrl != null) {
            AsyncImage(
                modifier = Modifier
                    .height(imageHeight),
                model = thumbnailUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
            )
        } else if (null != imageLoadingResult) {
            PublicationThumbnail(
                imageLoadingResult = imageLoadingResult,
                imageHeight = imageHeight,
            )
        }
        // The badge is placed after the image so it draws over the image's top-end corner.
        PublicationDownloadIndicator(
            downloadStatus = downloadStatus,
            onIconButtonClicked = onIconButtonClicked,
        )
    }
}

@Composable
private fun BoxScope.PublicationDownloadIndicator(
    downloadStatus: CarouselComponentModel.Data.CarouselItem.DownloadStatus?,
    onIconButtonClicked: () -> Unit,
) {
    // Each download state maps to a corner icon. DownloadDisabled and null draw nothing.
    // DownloadAvailable shows a download icon, Downloaded shows a check, and DownloadInProgress
    // shows a small spinner with no tap action. The accessibility text comes from string resources
    // and sits on the clickable wrapper, so the inner icons use null descriptions.
    when (downloadStatus) {
        is CarouselComponentModel.Data.CarouselItem.DownloadStatus.DownloadDisabled -> Unit

        is CarouselComponentModel.Data.CarouselItem.DownloadStatus.DownloadAvailable -> {
            PublicationDownloadIndicatorIcon(
                icon = {
                    Icon(
                        painter = painterResource(se.synenia.media.reader.R.drawable.ic_download),
                        contentDescription = null,
                    )
                },
                contentDescription = stringResource(R.string.download_issue),
                onIconButtonClicked = { onIconButtonClicked() },
            )
        }

        is CarouselComponentModel.Data.CarouselItem.DownloadStatus.Downloaded -> {
            PublicationDownloadIndicatorIcon(
                icon = {
                    Icon(
                        imageVector = Icons.Rounded.Check,
                        contentDescription = null,
                    )
                },
                contentDescription = stringResource(R.string.delete_download),
                onIconButtonClicked = { onIconButtonClicked() },
            )
        }

        is CarouselComponentModel.Data.CarouselItem.DownloadStatus.DownloadInProgress -> {
            // No click handler is given here, so the default empty lambda makes the spinner badge
            // clickable with no effect.
            PublicationDownloadIndicatorIcon(
                icon = {
                    CircularProgressIndicator(
                        strokeWidth = 1.dp,
                    )
                },
                contentDescription = stringResource(R.string.download_in_progress),
            )
        }

        null -> Unit
    }
}

@Composable
private fun BoxScope.PublicationDownloadIndicatorIcon(
    modifier: Modifier = Modifier,
    icon: @Composable BoxScope.() -> Unit,
    contentDescription: String?,
    onIconButtonClicked: () -> Unit = {},
) {
    // The wrapper takes the size of the 80dp corner graphic and pins it to the top-end of the
    // image area.
    Box(
        modifier = modifier.align(Alignment.TopEnd),
    ) {
        Image(
            modifier = Modifier.size(80.dp),
            painter = painterResource(se.synenia.media.reader.R.drawable.download_corner),
            contentDescription = null,
        )

        // The clickable modifier comes before the padding, so the whole 64dp square takes taps.
        // The asymmetric padding leaves a 24dp slot (64 minus 30 minus 10 on each axis) that is
        // pushed toward the bottom-start of the square. This keeps the icon on the visible part of
        // the corner graphic.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(64.dp)
                .clickable(onClick = onIconButtonClicked)
                .padding(start = 30.dp, top = 30.dp, end = 10.dp, bottom = 10.dp)
                .semantics {
                    if (contentDescription != null) {
                        this.contentDescription = contentDescription
                    }
                },
        ) {
            icon()
        }
    }
}

@Composable
private fun PublicationThumbnail(
    imageLoadingResult: ImageLoadingResult,
    imageHeight: Dp,
) {
    // The image source follows the loading state. Loading shows the placeholder at the full
    // requested height. Success draws the decoded bitmap. Error shows the placeholder without a
    // height modifier, so its size comes from its intrinsic size within the parent box.
    when (imageLoadingResult) {
        is ImageLoadingResult.Loading -> {
            Image(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(imageHeight),
                painter = painterResource(id = se.synenia.media.reader.R.drawable.placeholder_issue),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
            )
        }

        is ImageLoadingResult.Success -> {
            val bitmap = imageLoadingResult.bitmap
            val imageBitmap = bitmap.asImageBitmap()

            // The painter is rebuilt only when imageBitmap changes as a remember key. srcSize
            // covers the whole bitmap, so no sub-region is cut out before scaling.
            val painter = remember(imageBitmap) {
                BitmapPainter(
                    image = imageBitmap,
                    srcSize = IntSize(
                        width = bitmap.width,
                        height = bitmap.height,
                    ),
                )
            }

            // Crop scales the image to fill both bounds and trims the overflow equally on each
            // side. For example, a 300×400 px bitmap in a 200×350 px area scales by max(200/300,
            // 350/400) = 0.875 to 262.5×350, and 31.25 px is trimmed from each side.
            Image(
                modifier = Modifier
                    .height(imageHeight)
                    .fillMaxWidth(),
                painter = painter,
                contentDescription = null,
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop,
                alpha = 1f,
            )
        }

        is ImageLoadingResult.Error -> {
            Image(
                painter = painterResource(id = se.synenia.media.reader.R.drawable.placeholder_issue),
                contentDescription = null,
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * Each text is drawn only if it is non-empty. If both are empty the column still exists, so the
 * padding from the caller still adds space.
 */
@Composable
private fun carouselItemHeaders(
    headerText: String,
    headerColor: Color,
    subHeaderText: String,
    subHeaderColor: Color,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (headerText.isNotEmpty()) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = headerText,
                color = headerColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.prenlyTypography.carouselItemHeader,
            )
        }
        if (subHeaderText.isNotEmpty()) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = subHeaderText,
                color = subHeaderColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.prenlyTypography.bodySmall,
            )
        }
    }
}

/**
 * Maps a carousel size to its cell height from dimension resources and returns the Dp's raw value
 * as a Float. It must run in composition because dimensionResource reads the current resources.
 */
@Composable
internal fun getThumbnailHeight(carouselSize: CarouselSize): Float {
    // small, medium and large each have their own dimension. Every other CarouselSize value falls
    // to the else branch and uses the extra-large height.
    return dimensionResource(
        id = when (carouselSize) {
            CarouselSize.small -> se.synenia.media.reader.R.dimen.start_page_component_carousel_cell_height_small
            CarouselSize.medium -> se.synenia.media.reader.R.dimen.start_page_component_carousel_cell_height_medium
            CarouselSize.large -> se.synenia.media.reader.R.dimen.start_page_component_carousel_cell_height_large
            else -> se.synenia.media.reader.R.dimen.start_page_component_carousel_cell_height_extra_large
        },
    ).value
}

@Composable
private fun BoxScope.LoadingOverlay() {
    // matchParentSize sizes the overlay to the cell's box without changing that box's measured
    // size. The translucent white fill dims the content behind the centred spinner.
    Box(
        modifier = Modifier
            .matchParentSize()
            .background(Color(0xA0FFFFFF)),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}
