/*
 * Builds the start-page cards for articles and podcasts in Compose. Each card is a fixed-size
 * clickable box holding an optional thumbnail, a label row, the headline and excerpt as one text,
 * and a column of play and queue buttons. ArticleItem and PodcastItem are thin wrappers: each
 * picks a placeholder drawable, and PodcastItem may add a label icon, before passing everything to
 * the private BaseArticleItem. BaseArticleItem lays out the row and draws LoadingOverlay over it
 * while isLoading is set. Clicks go straight to caller lambdas; the only state kept here is a
 * remembered interaction source and a cached annotated string.
 */
package se.synenia.media.reader.widget.startpage

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.Placeholder
import com.bumptech.glide.integration.compose.placeholder
import se.synenia.media.reader.base.R
import se.synenia.media.reader.imageloader.IssueMediaThumbnail
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.theme.prenlyTypography

/**
 * The thumbnailContentDescription default is read with stringResource, so it resolves in the
 * caller's composition. This wrapper is the only one that forwards an IssueMediaThumbnail.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ArticleItem(
    label: String,
    headline: String,
    audioStatus: ArticleItemData.AudioStatus,
    audioQueueStatus: ArticleItemData.AudioQueueStatus,
    thumbnailContentDescription: String = stringResource(R.string.mini_audio_player_article_thumbnail_content_description),
    modifier: Modifier = Modifier,
    excerpt: String? = null,
    thumbnail: IssueMediaThumbnail? = null,
    imageUrl: String? = null,
    isLoading: Boolean = false,
    backgroundColor: Color = Color.Unspecified,
    labelColor: Color = Color.Unspecified,
    thumbnailBackgroundColor: Color = Color.Unspecified,
    excerptColor: Color = Color.Unspecified,
    headlineColor: Color = Color.Unspecified,
    audioButtonColor: Color = Color.Unspecified,
    audioQueueButtonColor: Color = Color.Unspecified,
    onItemClicked: () -> Unit,
    onAudioButtonClicked: () -> Unit = {},
    onAudioQueueButtonClicked: () -> Unit = {},
) {
    // isAudioLoading is not forwarded, so BaseArticleItem uses its false default. A spinner in the
    // audio column then appears only when audioStatus is Loading.
    BaseArticleItem(
        label = label,
        audioStatus = audioStatus,
        audioQueueStatus = audioQueueStatus,
        thumbnailContentDescription = thumbnailContentDescription,
        modifier = modifier,
        headline = headline,
        excerpt = excerpt,
        thumbnail = thumbnail,
        imageUrl = imageUrl,
        placeholder = placeholder(se.synenia.media.reader.R.drawable.ic_audio_thumbnail_placeholder),
        isLoading = isLoading,
        backgroundColor = backgroundColor,
        labelColor = labelColor,
        thumbnailBackgroundColor = thumbnailBackgroundColor,
        excerptColor = excerptColor,
        headlineColor = headlineColor,
        audioButtonColor = audioButtonColor,
        audioQueueButtonColor = audioQueueButtonColor,
        onItemClicked = onItemClicked,
        onAudioButtonClicked = onAudioButtonClicked,
        onAudioQueueButtonClicked = onAudioQueueButtonClicked,
    )
}

/**
 * PodcastItem takes no thumbnail, so only imageUrl can produce an image. Unlike ArticleItem,
 * isAudioLoading is required and is passed through.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PodcastItem(
    label: String,
    audioStatus: ArticleItemData.AudioStatus,
    audioQueueStatus: ArticleItemData.AudioQueueStatus,
    modifier: Modifier = Modifier,
    headline: String? = null,
    excerpt: String? = null,
    imageUrl: String? = null,
    showLabelIcon: Boolean = false,
    isLoading: Boolean = false,
    backgroundColor: Color = Color.Unspecified,
    labelColor: Color = Color.Unspecified,
    thumbnailBackgroundColor: Color = Color.Unspecified,
    excerptColor: Color = Color.Unspecified,
    headlineColor: Color = Color.Unspecified,
    audioButtonColor: Color = Color.Unspecified,
    audioQueueButtonColor: Color = Color.Unspecified,
    onItemClicked: () -> Unit,
    onAudioButtonClicked: () -> Unit = {},
    onAudioQueueButtonClicked: () -> Unit = {},
    isAudioLoading: Boolean,
) {
    // Uses the same content description string as article thumbnails.
    val thumbnailContentDescription = stringResource(R.string.mini_audio_player_article_thumbnail_content_description)
    // The icon lambda is built only when showLabelIcon is true. A null value makes BaseArticleItem
    // skip both the 8dp spacer and the icon box.
    val labelIcon: (@Composable BoxScope.() -> Unit)? = if (showLabelIcon) {
        {
            Icon(
                painter = painterResource(se.synenia.media.reader.R.drawable.podcast_image),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
        }
    } else {
        null
    }
    // The podcast drawable serves as the Glide placeholder as well as the label icon.
    BaseArticleItem(
        label = label,
        audioStatus = audioStatus,
        audioQueueStatus = audioQueueStatus,
        thumbnailContentDescription = thumbnailContentDescription,
        modifier = modifier,
        headline = headline,
        excerpt = excerpt,
        imageUrl = imageUrl,
        placeholder = placeholder(se.synenia.media.reader.R.drawable.podcast_image),
        isLoading = isLoading,
        backgroundColor = backgroundColor,
        labelColor = labelColor,
        thumbnailBackgroundColor = thumbnailBackgroundColor,
        excerptColor = excerptColor,
        headlineColor = headlineColor,
        audioButtonColor = audioButtonColor,
        audioQueueButtonColor = audioQueueButtonColor,
        labelIcon = labelIcon,
        onItemClicked = onItemClicked,
        onAudioButtonClicked = onAudioButtonClicked,
        onAudioQueueButtonClicked = onAudioQueueButtonClicked,
        isAudioLoading = isAudioLoading,
    )
}

/**
 * Shared layout for both item kinds. Every colour defaults to Color.Unspecified, so Text falls
 * back to its style or content colour when none is given.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun BaseArticleItem(
    label: String,
    audioStatus: ArticleItemData.AudioStatus,
    audioQueueStatus: ArticleItemData.AudioQueueStatus,
    thumbnailContentDescription: String?,
    modifier: Modifier = Modifier,
    headline: String? = null,
    excerpt: String? = null,
    thumbnail: IssueMediaThumbnail? = null,
    imageUrl: String? = null,
    placeholder: Placeholder? = null,
    isLoading: Boolean = false,
    backgroundColor: Color = Color.Unspecified,
    labelColor: Color = Color.Unspecified,
    thumbnailBackgroundColor: Color = Color.Unspecified,
    excerptColor: Color = Color.Unspecified,
    headlineColor: Color = Color.Unspecified,
    audioButtonColor: Color = Color.Unspecified,
    audioQueueButtonColor: Color = Color.Unspecified,
    labelIcon: (@Composable BoxScope.() -> Unit)? = null,
    onItemClicked: () -> Unit,
    onAudioButtonClicked: () -> Unit = {},
    onAudioQueueButtonClicked: () -> Unit = {},
    isAudioLoading: Boolean = false,
) {
    // The caller's modifier comes first. Because clickable precedes size, the whole sized card is
    // the touch target. Background comes before padding, so the fill covers the padded edge while
    // the content sits inset.
    Box(
        modifier = modifier
            .clickable(onClick = onItemClicked)
            .size(
                dimensionResource(se.synenia.media.reader.R.dimen.start_page_component_articles_item_width),
                dimensionResource(se.synenia.media.reader.R.dimen.start_page_component_articles_item_height),
            )
            .background(backgroundColor)
            .padding(dimensionResource(se.synenia.media.reader.R.dimen.start_page_component_articles_item_padding)),
    ) {
        Row {
            // The image URL wins; a thumbnail is only used when it carries media.
            val imageModel: Any? = imageUrl ?: if (thumbnail != null && thumbnail.media != null) thumbnail else null
            // With no image model, the thumbnail box and its 10dp spacer are both left out, and
            // the text column takes that width. For example, imageUrl null with a thumbnail whose
            // media is null gives no image at all.
            if (imageModel != null) {
                Box(
                    modifier = Modifier
                        .size(
                            dimensionResource(se.synenia.media.reader.R.dimen.start_page_component_articles_item_thumbnail_width),
                            dimensionResource(se.synenia.media.reader.R.dimen.start_page_component_articles_item_thumbnail_height),
                        )
                        .background(thumbnailBackgroundColor),
                ) {
                    // The image is sized to a fixed 110x80dp inside the dimension-sized box. The
                    // same placeholder shows while loading and on failure, and a null placeholder
                    // leaves that area empty.
                    GlideImage(
                        model = imageModel,
                        contentDescription = thumbnailContentDescription,
                        modifier = Modifier.size(110.dp, 80.dp),
                        loading = placeholder,
                        failure = placeholder,
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
            }
            // Row measures unweighted children first, so the thumbnail and AudioButtons get their
            // widths before this column receives the remaining space.
            Column(modifier = Modifier.weight(1f).padding(end = 10.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight with fill = false lets a long label shrink and end in an ellipsis,
                    // leaving room for the icon, but never stretches a short label.
                    Text(
                        text = label,
                        modifier = Modifier.weight(1f, fill = false),
                        color = labelColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall,
                    )
                    // Only PodcastItem can supply this lambda; it is invoked inside a Box so its
                    // BoxScope receiver is satisfied.
                    if (labelIcon != null) {
                        Spacer(modifier = Modifier.width(8.dp))
                        Box {
                            labelIcon()
                        }
                    }
                }
                // This call may emit nothing when both strings are null or empty, leaving only the
                // label row in the column.
                HeadlineAndExcerptSection(
                    headline = headline,
                    excerpt = excerpt,
                    headlineColor = headlineColor,
                    excerptColor = excerptColor,
                )
            }
            // Sits last in the Row, so the buttons are pinned to the trailing edge.
            AudioButtons(
                audioStatus = audioStatus,
                audioQueueStatus = audioQueueStatus,
                audioButtonColor = audioButtonColor,
                audioQueueButtonColor = audioQueueButtonColor,
                onAudioButtonClicked = onAudioButtonClicked,
                onAudioQueueButtonClicked = onAudioQueueButtonClicked,
                isAudioLoading = isAudioLoading,
            )
        }
        // Placed after the Row in the same Box, so when visible it draws above the whole card and
        // covers it.
        LoadingOverlay(visible = isLoading)
    }
}

/**
 * Renders headline and excerpt as one annotated Text, so both parts share a single ellipsis and
 * line limit.
 */
@Composable
fun HeadlineAndExcerptSection(
    headline: String?,
    excerpt: String?,
    headlineColor: Color,
    excerptColor: Color,
    modifier: Modifier = Modifier,
) {
    // The early return also skips the 16dp spacer, so an item with no text does not reserve that
    // gap.
    if (headline.isNullOrEmpty() && excerpt.isNullOrEmpty()) return
    // Keyed on all four inputs, the string is rebuilt only when one of them changes, not on every
    // recomposition.
    val annotatedContent = remember(headline, excerpt, headlineColor, excerptColor) {
        buildAnnotatedString {
            if (!headline.isNullOrEmpty()) {
                withStyle(SpanStyle(color = headlineColor, fontWeight = FontWeight.Bold)) {
                    append(headline)
                }
            }
            if (!excerpt.isNullOrEmpty()) {
                // The newline is added only when both parts are present. Headline "A" with excerpt
                // "B" gives "A\nB" with A in bold; excerpt alone gives "B" with no leading break.
                if (!headline.isNullOrEmpty()) append("\n")
                withStyle(SpanStyle(color = excerptColor)) {
                    append(excerpt)
                }
            }
        }
    }
    Spacer(modifier = Modifier.height(16.dp))
    // maxLines = 3 counts the headline and excerpt lines together. A headline that wraps to three
    // lines leaves no room for the excerpt, which is then cut with an ellipsis.
    Text(
        text = annotatedContent,
        modifier = modifier,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
        style = MaterialTheme.prenlyTypography.articleItemHeadline,
    )
}

/**
 * Chooses the play and queue controls. isAudioLoading takes priority over audioStatus for the top
 * slot.
 */
@Composable
private fun AudioButtons(
    audioStatus: ArticleItemData.AudioStatus,
    audioQueueStatus: ArticleItemData.AudioQueueStatus,
    audioButtonColor: Color = Color.Unspecified,
    audioQueueButtonColor: Color = Color.Unspecified,
    onAudioButtonClicked: () -> Unit,
    onAudioQueueButtonClicked: () -> Unit,
    isAudioLoading: Boolean,
) {
    // fillMaxHeight with SpaceEvenly spreads the play control and the queue button vertically
    // across the card's height.
    Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.SpaceEvenly) {
        // In this branch the NotAvailable early return is never reached, so the queue button can
        // still show while audio is loading, even if audioStatus is NotAvailable.
        if (isAudioLoading) {
            AudioItemLoadingIndicator()
        } else {
            when (audioStatus) {
                ArticleItemData.AudioStatus.Available, ArticleItemData.AudioStatus.Playing -> {
                    // Playing shows the pause drawable and Available shows the play drawable. Both
                    // states share one content description string.
                    AudioButton(
                        painter = painterResource(
                            if (audioStatus == ArticleItemData.AudioStatus.Playing) {
                                se.synenia.media.reader.R.drawable.ic_article_audio_pause_red
                            } else {
                                se.synenia.media.reader.R.drawable.ic_article_audio_play_black
                            },
                        ),
                        contentDescription = stringResource(R.string.mini_audio_player_play_pause_button_content_description),
                        alignment = Alignment.TopEnd,
                        tint = audioButtonColor,
                        onClick = onAudioButtonClicked,
                    )
                }
                // Shows the same spinner as isAudioLoading, and unlike NotAvailable it still lets
                // the queue button render below.
                ArticleItemData.AudioStatus.Loading -> AudioItemLoadingIndicator()
                // Without audio, the queue button is not shown either.
                ArticleItemData.AudioStatus.NotAvailable -> return@Column
            }
        }
        // This point is reached only when audio is loading or audioStatus is Available, Playing or
        // Loading.
        when (audioQueueStatus) {
            ArticleItemData.AudioQueueStatus.Available, ArticleItemData.AudioQueueStatus.Queued -> {
                AudioButton(
                    painter = painterResource(
                        if (audioQueueStatus == ArticleItemData.AudioQueueStatus.Available) {
                            se.synenia.media.reader.R.drawable.ic_article_audio_queue_add
                        } else {
                            se.synenia.media.reader.R.drawable.ic_article_audio_queue_remove
                        },
                    ),
                    contentDescription = stringResource(R.string.mini_audio_player_add_audio_queue_content_description),
                    alignment = Alignment.BottomEnd,
                    tint = audioQueueButtonColor,
                    onClick = onAudioQueueButtonClicked,
                )
            }
            // NotAvailable emits nothing, so only the play control remains in the column.
            ArticleItemData.AudioQueueStatus.NotAvailable -> Unit
        }
    }
}

/**
 * The 48dp box with top-end alignment places the 24dp spinner where the play icon would sit.
 */
@Composable
private fun AudioItemLoadingIndicator() {
    Box(modifier = Modifier.size(48.dp), contentAlignment = Alignment.TopEnd) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 3.dp)
    }
}

/**
 * A Box with the button role that is tappable across its dimension-sized area and draws a tinted
 * 24dp icon aligned inside it.
 */
@Composable
private fun AudioButton(
    painter: Painter,
    contentDescription: String,
    alignment: Alignment,
    tint: Color,
    onClick: () -> Unit,
) {
    // Remembered so that clickable and indication share one source across recompositions;
    // otherwise the icon's ripple would lose the box's press events.
    val interactionSource = remember { MutableInteractionSource() }
    // The ripple is drawn on the icon only, while the whole box is clickable.
    Box(
        modifier = Modifier
            .clickable(interactionSource = interactionSource, indication = null, role = Role.Button, onClick = onClick)
            .size(dimensionResource(se.synenia.media.reader.R.dimen.article_audio_button_size)),
        contentAlignment = alignment,
    ) {
        // The ripple is unbounded, so it is not clipped to the 24dp icon bounds.
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.size(24.dp).indication(interactionSource, ripple(bounded = false)),
            tint = tint,
        )
    }
}

/**
 * An optional layer that covers its parent Box with a background and a centred progress indicator.
 */
@Composable
private fun LoadingOverlay(visible: Boolean) {
    // When false, nothing is emitted, so the card stays fully interactive.
    if (visible) {
        // Disabled clickable keeps touches from reaching the item below.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .clickable(enabled = false) {}
                .background(Color(0xA0FFFFFF)),
            contentAlignment = Alignment.Center,
        ) {
            // An indeterminate spinner, centred by the Box's contentAlignment.
            CircularProgressIndicator()
        }
    }
}

/**
 * Uses default colours and no image, so the preview shows no thumbnail and the play and
 * add-to-queue icons with no tint.
 */
@Preview
@Composable
private fun ItemPreview() {
    PrenlyTheme {
        ArticleItem(
            label = "Label",
            headline = "Headline",
            audioStatus = ArticleItemData.AudioStatus.Available,
            audioQueueStatus = ArticleItemData.AudioQueueStatus.Available,
            excerpt = "Excerpt",
            onItemClicked = {},
        )
    }
}
