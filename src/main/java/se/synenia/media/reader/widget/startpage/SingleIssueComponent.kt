/*
 * Renders a start-page component for a single issue. While the thumbnail is loading or has failed,
 * it shows a placeholder image; otherwise it hosts a classic View layout through AndroidView. The
 * factory inflates that layout once, styles it from SingleIssueParams and builds a
 * DownloadViewHelper kept in remembered state. The update then fills the headers, body text,
 * thumbnail and download controls each time it runs, using formatHeadersContent and setThumbnail.
 * Only PublicationComponentData models are drawn.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintLayout

import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.StartPageComponentSingleIssueBinding
import se.synenia.media.reader.drawable.CustomBitmapDrawable
import se.synenia.media.reader.talkbackmanager.applyButtonRole
import se.synenia.media.reader.ui.util.focusablePrenlyAndroidView
import se.synenia.media.reader.utils.getParsedBackgroundColor
import se.synenia.media.reader.utils.getParsedTextColorBody
import se.synenia.media.reader.utils.getParsedTextColorHeader
import se.synenia.media.reader.utils.getParsedTextColorSubheader
import se.synenia.media.reader.widget.startpage.PublicationComponentPresenter.PublicationComponentModel
import se.synenia.media.reader.widget.startpage.PublicationComponentPresenter.PublicationComponentModel.PublicationComponentData
import se.synenia.media.reader.widget.startpage.PublicationComponentPresenter.PublicationComponentParams.SingleIssueParams
import se.synenia.prenly.domain.model.IssueInfo
import timber.log.Timber


@Composable
fun SingleIssueComponent(
    screenState: PublicationComponentModel,
    filterToApply: String? = null,
    componentClicked: () -> Unit,
) {
    // True for both Error and Loading, so the real layout appears only once the load reports
    // Success.
    fun shouldDisplayPlaceholder(imageLoadingResult: State<ImageLoadingResult>): Boolean =
        imageLoadingResult.value is ImageLoadingResult.Error || imageLoadingResult.value is ImageLoadingResult.Loading

    when (screenState) {
        is PublicationComponentData -> {
            // The returned State is read both in composition and inside update, so a new loading
            // result recomposes the component and can swap the placeholder and the layout.
            val imageLoadingResult =
                fetchThumbnailForPublication(screenState.publicationInfo)
            // Kept in remembered state because factory creates the helper and later update calls
            // must reach it. It stays null when the params are not SingleIssueParams, and the safe
            // call in update then does nothing.
            var downloadViewHelper: DownloadViewHelper? by remember { mutableStateOf(null) }

            if (shouldDisplayPlaceholder(imageLoadingResult)) {
                ComponentPlaceholder()
            } else {
                // update stores the hosted view here so that the focus modifier receives it on the
                // next recomposition; on the first pass it is still null.
                var currentView: View? by remember { mutableStateOf(null) }
                // factory runs once per hosted view. update runs after it and again whenever state
                // it reads changes, and it gets the binding back from the root's tag that factory
                // sets.
                AndroidView(
                    modifier = Modifier
                        .fillMaxSize(fraction = 1f)
                        .focusablePrenlyAndroidView(
                            view = currentView,
                        ),
                    update = { view ->
                        currentView = view
                        val binding =
                            view.tag as StartPageComponentSingleIssueBinding
                        val params =
                            screenState.publicationComponentParams

                        val context = view.context

                        val headerTextView = binding.headerTextView
                        val subHeaderTextView = binding.subheaderTextView
                        val headerFormat =
                            (params as? SingleIssueParams)?.header
                        val subHeaderFormat =
                            (params as? SingleIssueParams)?.subHeader
                        formatHeadersContent(
                            publicationData = screenState,
                            context = context,
                            headerTextView,
                            subHeaderTextView,
                            headerToFormat = headerFormat,
                            subHeaderToFormat = subHeaderFormat,
                            externallySetHeader = filterToApply
                        )

                        binding.bodyTextView.text = screenState.publicationDescription

                        setThumbnail(
                            thumbnailView = binding.thumbnailImage,
                            bitmapResult = imageLoadingResult.value
                        )
                        downloadViewHelper?.updateViews(screenState.publicationInfo)
                    },
                    factory = { context ->
                        val binding = StartPageComponentSingleIssueBinding.inflate(LayoutInflater.from(context))
                        // The binding is kept on the root view so that update can reach it
                        binding.root.tag = binding

                        val params = screenState.publicationComponentParams as? SingleIssueParams

                        if (params != null) {
                            // Background and text colours are applied only when the view is
                            // created; update touches only the texts, the thumbnail and the
                            // download state.
                            binding.root.background = ColorDrawable(
                                params.getParsedBackgroundColor(
                                    context = context
                                )
                            )

                            // Headers start empty and are written later by formatHeadersContent in
                            // update.
                            binding.headerTextView.text = ""
                            binding.headerTextView.setTextColor(
                                params.getParsedTextColorHeader(
                                    context = context
                                )
                            )

                            binding.subheaderTextView.text = ""
                            binding.subheaderTextView.setTextColor(
                                params.getParsedTextColorSubheader(
                                    context = context
                                )
                            )

                            binding.bodyTextView.setTextColor(
                                params.getParsedTextColorBody(
                                    context = context
                                )
                            )

                            // Wires the download, remove, spinner and corner views, with
                            // showDownloadButton taken straight from the params.
                            downloadViewHelper = DownloadViewHelper(
                                downloadIssueButton = binding.downloadIssueButton,
                                deleteIssueButton = binding.issueRemoveDownload,
                                downloadIssueSpinner = binding.downloadProgressBar,
                                cornerDownloadComponents = binding.cornerDownloadBackground,
                                showDownloadButton = params.showDownloadButton,
                            )
                        }

                        binding.root.applyButtonRole()

                        binding.root.setOnClickListener {
                            // A click anywhere on the root is reported to the caller.
                            componentClicked.invoke()
                        }

                        binding.root
                    },
                )
            }
        }

        else -> {
            // Any other model draws nothing and is only logged at debug level.
            Timber.d("$screenState is not handled by this component atm.")
        }
    }
}

@Composable
private fun ComponentPlaceholder() {
    // Fills the available space minus 8dp of padding, with the placeholder drawable centred and
    // scaled to fit.
    Box(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxSize()
            .background(color = Color.Transparent, shape = RectangleShape)
    ) {
        Image(
            painter = painterResource(id = R.drawable.single_issue_component_placeholder),
            contentDescription = "content description",
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Header and subheader both come from one builder made from the issue info, the metadata and the
 * title. For example, with externallySetHeader "Sports" the header reads "Sports" and
 * headerToFormat is ignored. With it null and a formatted result of null or "", the header falls
 * back to headerFallback. The subheader takes whatever the formatter passes, null included, with
 * no fallback.
 */
fun formatHeadersContent(
    publicationData: PublicationComponentData,
    context: Context,
    headerTextView: TextView,
    subHeaderTextView: TextView,
    headerToFormat: String?,
    subHeaderToFormat: String?,
    externallySetHeader: String? = null
) {
    val publicationMetaData = publicationData.publicationMetaData
    val publicationInfo = publicationData.publicationInfo
    val singleIssueStringBuilder = SingleIssueStringBuilder(context, publicationInfo, publicationMetaData)
    val formattedString = singleIssueStringBuilder.createBuilder(publicationData.titleName)
    if (externallySetHeader == null) {
        formattedString.make(headerToFormat, false) { headerText ->
            headerTextView.text = headerText?.takeIf { text -> text.isNotEmpty() } ?: publicationData.headerFallback
        }
    } else {
        headerTextView.text = externallySetHeader
    }
    formattedString.make(subHeaderToFormat, false) { subHeaderText -> subHeaderTextView.text = subHeaderText }
}

@Synchronized
fun setThumbnail(bitmapResult: ImageLoadingResult, thumbnailView: ImageView) {
    when (bitmapResult) {
        is ImageLoadingResult.Error -> {
            // Error and Loading only log; the view keeps whatever image it already shows.
            Timber.e(bitmapResult.throwable, "Thumbnail loading failed")
        }
        ImageLoadingResult.Loading -> {
            Timber.d("Thumbnail loading")
        }
        is ImageLoadingResult.Success -> {
            // A recycled bitmap can no longer be drawn, so it is dropped and the old image stays.
            val bitmap = bitmapResult.bitmap.takeUnless { bit -> bit.isRecycled }
            if (bitmap != null) {
                val oldBitmap = (thumbnailView.drawable as? BitmapDrawable)?.bitmap
                // Skips rewrapping when the current BitmapDrawable already holds this bitmap, so
                // repeated updates with the same result do not reset the drawable.
                if (oldBitmap != bitmap) {
                    thumbnailView.setImageDrawable(CustomBitmapDrawable.create(bitmap))
                }
            }
        }
    }
}

@Composable
@Preview
fun SingleIssueComponentPreview() {
    // Preview with an empty IssueInfo, no header filter and a no-op click handler.
    SingleIssueComponent(
        PublicationComponentData(
            publicationInfo = IssueInfo(),
            titleName = "ePaper",
            publicationDescription = "Publication description",
            headerFallback = "header fallback",
        ),
        null,
    ) {}
}
