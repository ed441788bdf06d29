/*
 * Renders a start-page banner from the state a presenter publishes. It shows a placeholder image
 * while loading, nothing when the banner is hidden, and a Glide-loaded image when there is
 * content. BannerComponent collects the presenter's state and passes content to Content. Content
 * picks a URL for the screen class and orientation with imageUrlForConfig, requests the image at a
 * width clamped to 300..2048 pixels, and gets its accessibility text from
 * resolveContentDescription. Once the image loads, its aspect ratio goes into remembered state, so
 * the next recomposition sizes the image to that ratio.
 */
package se.synenia.media.reader.widget.startpage.banner.ui

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import se.synenia.media.reader.R
import se.synenia.media.reader.imageloader.StartPageMediaModel
import se.synenia.media.reader.ui.util.isWideScreen
import se.synenia.media.reader.widget.startpage.banner.BannerComponentPresenter
import se.synenia.media.reader.widget.startpage.banner.state.BannerComponentUiState

@Composable
fun BannerComponent(
    presenter: BannerComponentPresenter,
    startPageChecksum: String,
    onClick: () -> Unit = {},
) {
    // Collecting as state makes this composable recompose each time the presenter emits a new
    // state.
    val bannerComponentUiState by presenter.uiState.collectAsState()

    // Binding the delegated property to a local val lets the when branches smart-cast it, which a
    // `by` property does not allow.
    when (val state = bannerComponentUiState) {
        is BannerComponentUiState.Content -> {
            Content(
                screenState = state,
                startPageChecksum = startPageChecksum,
                onClick = onClick
            )
        }

        BannerComponentUiState.Loading -> {
            Image(
                painter = painterResource(id = R.drawable.banner_component_placeholder),
                contentDescription = "Placeholder content description",
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop,
            )
        }

        BannerComponentUiState.Hidden -> {
            // Empty state, no banner content is rendered.
        }
    }
}

/**
 * Every image source here is null, so imageUrlForConfig returns null and Content returns early,
 * leaving the box empty.
 */
@Composable
fun BannerContentPreview() {
    Content(
        screenState = BannerComponentUiState.Content(
            imageSources = BannerComponentUiState.ImageSources(null, null, null, null, null),
            bannerContentDescription = BannerComponentUiState.Content.ContentDescription(
                "contentDescription",
                null
            ),
            clickable = true
        ),
        startPageChecksum = "checksum",
    )
}

@SuppressLint("UnusedBoxWithConstraintsScope")
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun Content(
    screenState: BannerComponentUiState.Content,
    startPageChecksum: String,
    onClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // BoxWithConstraints supplies maxWidth for the request size, and clicks reach onClick only
    // when the state marks the banner clickable.
    BoxWithConstraints(
        modifier = Modifier
            .wrapContentHeight()
            .clickable(enabled = screenState.clickable, onClick = onClick)
    ) {
        val configuration = LocalConfiguration.current
        val wideScreen = isWideScreen()
        // With no URL for this configuration and no fallback, the box is left empty instead of
        // showing a placeholder.
        val imageUrl = imageUrlForConfig(
            imageSources = screenState.imageSources,
            configuration = configuration,
            isWideScreen = wideScreen
        ) ?: return@BoxWithConstraints

        // Requested image size follows the available width, within fixed bounds
        val widthPx = with(LocalDensity.current) {
            // Example: a 360dp width at density 3 gives 1080px and is kept; 80dp at density 2
            // gives 160px and is raised to 300; 1280dp at density 2.625 gives 3360px and is capped
            // at 2048.
            maxWidth.roundToPx()
        }.coerceIn(300, MAX_IMAGE_SIZE_PIXELS)

        // The ratio is null until the first successful load, and remember keeps it across
        // recompositions.
        val imageRatio = remember { mutableStateOf<Float?>(null) }

        // In inspection mode, such as previews, a local drawable is shown instead of a
        // network-backed model.
        val model = if (LocalInspectionMode.current) {
            R.drawable.banner_component_placeholder
        } else {
            StartPageMediaModel(startPageChecksum, imageUrl)
        }

        val contentDescription = resolveContentDescription(screenState)
        val imageModifier = Modifier
            .fillMaxWidth()
            .run {
                // A known ratio fixes the height at width divided by ratio; before that, the
                // height wraps the loaded content.
                if (imageRatio.value != null) {
                    aspectRatio(imageRatio.value!!)
                } else {
                    wrapContentHeight()
                }
            }
        // The same widthPx is used for both sides, so Glide downsamples the decoded bitmap to fit
        // that square bound rather than decoding at full source resolution.
        GlideImage(
            model = model,
            contentDescription = contentDescription,
            modifier = imageModifier,
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop,
            loading = placeholder(R.drawable.banner_component_placeholder),
            failure = placeholder(R.drawable.banner_component_placeholder),
            requestBuilderTransform = { request ->
                request
                    .override(widthPx, widthPx)
                    .downsample(DownsampleStrategy.AT_MOST)
                    .listener(
                        object : RequestListener<Drawable> {
                            // Returning false leaves failure handling to Glide, which then shows
                            // the failure placeholder.
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable?>,
                                isFirstResource: Boolean
                            ): Boolean = false

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable?>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                val w = resource.intrinsicWidth
                                val h = resource.intrinsicHeight
                                // Example: a 1600x400 image gives a ratio of 4.0. A drawable whose
                                // intrinsic size is unknown (non-positive) gives null, so the
                                // layout keeps wrapping the content height. Returning false still
                                // lets Glide deliver the resource to its target.
                                imageRatio.value = if (w > 0 && h > 0) w.toFloat() / h else null
                                return false
                            }
                        }
                    )
            }
        )
    }
}

/**
 * Upper bound on the requested decode size; the lower bound of 300 is written inline where widthPx
 * is computed.
 */
private const val MAX_IMAGE_SIZE_PIXELS = 2048

/**
 * The screen class and orientation select one source, and a null result falls back to
 * imageSources.fallback. Example: a wide screen in portrait with tabletPortrait null uses
 * fallback.
 */
private fun imageUrlForConfig(
    imageSources: BannerComponentUiState.ImageSources,
    configuration: Configuration,
    isWideScreen: Boolean
): String? = when {
    isWideScreen && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ->
        imageSources.tabletLandscape

    isWideScreen && configuration.orientation != Configuration.ORIENTATION_LANDSCAPE ->
        imageSources.tabletPortrait

    !isWideScreen && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ->
        imageSources.phoneLandscape

    else -> imageSources.phonePortrait
}.let { it ?: imageSources.fallback }

@Composable
private fun resolveContentDescription(content: BannerComponentUiState.Content): String {
    val remoteDescription = content.bannerContentDescription.remoteDescription
    return when {
        // An empty remote description counts as missing, so the string resource is used instead.
        !remoteDescription.isNullOrEmpty() -> remoteDescription
        // When neither a remote description nor a resource id is present, the image gets an empty
        // description.
        content.bannerContentDescription.fallbackResourceId != null -> stringResource(
            content.bannerContentDescription.fallbackResourceId
        )

        else -> ""
    }
}
