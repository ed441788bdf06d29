/*
 * Renders the start page's latest-issue header by hosting an inflated Android view binding inside
 * Compose, and shows a static placeholder image while the thumbnail is loading or has failed. The
 * AndroidView factory runs once per hosted view. It applies the colors, fonts and button text from
 * LatestIssueParams and creates a DownloadViewHelper. The update block runs on later
 * recompositions and refreshes the header texts, read state, download views and thumbnail imagery.
 * The binding passes from factory to update through the root view's tag. setReadButtonText is
 * shared by the update block and the click listener, and setThumbnailOverlay adds a blurred
 * background from a loaded bitmap.
 */
package se.synenia.media.reader.widget.startpage

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView

import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.StartPageComponentLatestIssueHeaderBinding
import se.synenia.media.reader.drawable.CustomBitmapDrawable
import se.synenia.media.reader.talkbackmanager.applyButtonRole
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.ui.util.focusablePrenlyAndroidView
import se.synenia.media.reader.utils.BitmapUtils
import se.synenia.media.reader.utils.DeviceUtils
import se.synenia.media.reader.utils.parsedBackgroundColor
import se.synenia.media.reader.utils.parsedButtonBackgroundColor
import se.synenia.media.reader.utils.parsedButtonTextColor
import se.synenia.media.reader.utils.parsedDescriptionBackgroundColor
import se.synenia.media.reader.utils.parsedDescriptionTextColor
import se.synenia.media.reader.utils.parsedInfoTextColor
import se.synenia.media.reader.utils.parsedTitleTextColor
import se.synenia.prenly.domain.model.IssueInfo

import timber.log.Timber
import se.synenia.media.reader.ui.theme.PrenlyFontWeight
import se.synenia.media.reader.ui.theme.getPrenlyTypeface

@Composable
fun LatestIssueComponent(
    screenState: PublicationComponentPresenter.PublicationComponentModel,
    componentClicked: () -> Unit,
) {
    // Only PublicationComponentData produces UI. Any other model state composes nothing, so the
    // component takes no space.
    when (screenState) {
        is PublicationComponentPresenter.PublicationComponentModel.PublicationComponentData -> {
            val context = LocalContext.current
            val configuration = LocalConfiguration.current
            // Fonts and the small-screen flag are keyed on the configuration, so they are
            // recomputed only after a configuration change, not on every recomposition.
            val bodyFont = remember(configuration) { context.getPrenlyTypeface() }
            val headerFont = remember(configuration) { context.getPrenlyTypeface(PrenlyFontWeight.SEMIBOLD) }
            val hasSmallScreen = remember(configuration) { DeviceUtils.deviceHasSmallScreen(context) }
            
            // The thumbnail is observed as state, so each change of its loading result recomposes
            // this block and can switch between the placeholder and the hosted view.
            val thumbnail by fetchThumbnailForPublication(screenState.publicationInfo)
            // The helper lives in remembered state because only the factory can build it from the
            // binding, while update must reach it on every pass. It stays null when the params are
            // not LatestIssueParams, and update then skips it through the safe call.
            val downloadViewHelper = remember { mutableStateOf<DownloadViewHelper?>(null) }

            // The placeholder is shown until a thumbnail has been loaded successfully
            fun shouldDisplayPlaceholder(): Boolean {
                return thumbnail is ImageLoadingResult.Error || thumbnail is ImageLoadingResult.Loading
            }
            
            // Because of this check, the hosted view and its update block only run once the
            // thumbnail has loaded successfully.
            if (shouldDisplayPlaceholder()) {
                ComponentPlaceholder()
            } else {
                // Holds the hosted view for the focusable modifier. It stays null until the first
                // update call assigns it.
                var androidView: View? by remember { mutableStateOf(null) }
                // The factory stores the binding in the root's tag so that update can recover it.
                // If the tag holds no binding, update returns without changing anything. Update
                // reformats the header and subheader, and it uses the regular font for read issues
                // and the semibold font for unread ones. It also refreshes the download views and
                // sets the thumbnail and its blurred overlay.
                AndroidView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusablePrenlyAndroidView(androidView),
                    factory = { context ->
                        val binding = StartPageComponentLatestIssueHeaderBinding.inflate(LayoutInflater.from(context))
                        binding.root.tag = binding
                        
                        // Just for Accessibility reasons
                        binding.root.applyButtonRole()
                        
                        val params = screenState.publicationComponentParams as? PublicationComponentPresenter.PublicationComponentParams.LatestIssueParams
                        
                        if (params != null) {
                            // The styling below comes from the params present when the view is
                            // created. The factory does not run again, so later params changes do
                            // not restyle the view.
                            binding.titleText.typeface = bodyFont
                            binding.infoText.typeface = bodyFont
                            binding.titleText.setTextColor(params.parsedTitleTextColor(context))
                            binding.descriptionText.setTextColor(params.parsedDescriptionTextColor(context))
                            binding.headerInfoContainer.setBackgroundColor(params.parsedDescriptionBackgroundColor(context))
                            binding.infoText.setTextColor(params.parsedInfoTextColor(context))
                            binding.backgroundImage.setBackgroundColor(params.parsedBackgroundColor(context))
                            // The background image and the root both use the same parsed
                            // background color.
                            binding.root.setBackgroundColor(params.parsedBackgroundColor(context))
    
                            binding.readButton.setBackgroundColor(params.parsedButtonBackgroundColor(context))
                            binding.readButton.setTextColor(params.parsedButtonTextColor(context))
                            val buttonText = params.buttonText
                            // Empty custom text falls back to the generic read label here. The
                            // update block then calls setReadButtonText, which replaces that label
                            // with the read or read-again string.
                            if (buttonText.isNotEmpty()) {
                                binding.readButton.text = buttonText
                            } else {
                                binding.readButton.setText(se.synenia.media.reader.base.R.string.latest_issue_header_read_text)
                            }
                            // The info line is hidden entirely on small screens. GONE also frees
                            // its layout space.
                            binding.infoText.visibility = if (hasSmallScreen) View.GONE else View.VISIBLE
                            // showDownloadButton is passed on to the helper, which decides how the
                            // download components are shown.
                            downloadViewHelper.value = DownloadViewHelper(
                                downloadIssueButton = binding.downloadIssueButton,
                                deleteIssueButton = binding.issueRemoveDownload,
                                downloadIssueSpinner = binding.downloadProgressBar,
                                cornerDownloadComponents = binding.cornerDownloadBackground,
                                showDownloadButton = params.showDownloadButton
                            )
                        }
                        
                        val clickListener = View.OnClickListener {
                            // After the callback, the view is switched straight to its read look:
                            // regular fonts and the read-again text, or the custom text when one
                            // is set. This does not wait for publicationInfo.isRead to change.
                            // When params is null, readText is null and the resource string is
                            // used.
                            componentClicked()
                            binding.descriptionText.typeface = bodyFont
                            binding.readButton.typeface = bodyFont
                            val readText = params?.buttonText
                            val readButton = binding.readButton
                            setReadButtonText(true, readText, readButton)
                        }
                        
                        binding.root.setOnClickListener(clickListener)
                        
                        return@AndroidView binding.root
                    },
                    update = { view ->
                        androidView = view
                        val binding = view.tag as? StartPageComponentLatestIssueHeaderBinding ?: return@AndroidView
    
                        val publicationInfo = screenState.publicationInfo
                        val descriptionText = screenState.publicationDescription
                        val params =
                            screenState.publicationComponentParams as? PublicationComponentPresenter.PublicationComponentParams.LatestIssueParams

                        formatHeadersContent(
                            publicationData = screenState,
                            context = view.context,
                            headerTextView = binding.titleText,
                            subHeaderTextView = binding.infoText,
                            headerToFormat = params?.header,
                            subHeaderToFormat = params?.subHeader
                        )
                        binding.descriptionText.typeface = if (publicationInfo.isRead) bodyFont else headerFont
                        binding.descriptionText.text = descriptionText
                        binding.readButton.typeface =
                            if (publicationInfo.isRead) bodyFont else headerFont
                        val readText = params?.buttonText
                        setReadButtonText(publicationInfo.isRead, readText, binding.readButton)
                        downloadViewHelper.value?.updateViews(publicationInfo)
                        setThumbnail(thumbnail, binding.thumbnailImage)
                        setThumbnailOverlay(thumbnail, binding)
                    }
                )
            }
        }
        
        else -> {
            // Do nothing
        }
    }
}


/**
 * Shown on a white background, and the image is scaled to full width and anchored to the bottom.
 */
@Composable
private fun ComponentPlaceholder() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White)
    ) {
        Image(
            painter = painterResource(id = R.drawable.latest_issue_component_placeholder),
            contentDescription = "content description",
            modifier = Modifier.fillMaxWidth(),
            alignment = Alignment.BottomCenter,
            contentScale = ContentScale.FillWidth
        )
    }
}

/**
 * The preview uses a default IssueInfo and sample strings. Because the thumbnail must first load,
 * the placeholder may be all that shows.
 */
@Preview
@Composable
fun LatestIssueComponentPreview() {
    val publicationComponentData = PublicationComponentPresenter.PublicationComponentModel.PublicationComponentData(
        publicationInfo = IssueInfo(),
        titleName = "Example Gazette",
        publicationDescription = "Publication description",
        headerFallback = "header fallback"
    )
    
    LatestIssueComponent(screenState = publicationComponentData, componentClicked = {})
}

/**
 * A non-empty custom text always wins over the read state. For example, "Open" shows "Open" even
 * for a read issue, while null or "" gives read_again when isRead is true and read otherwise.
 */
fun setReadButtonText(
    isRead: Boolean,
    buttonTextFromParams: String?,
    button: TextView
) {
    if (!buttonTextFromParams.isNullOrEmpty()) {
        button.text = buttonTextFromParams
        return
    }
    
    button.setText(if (isRead) se.synenia.media.reader.base.R.string.latest_issue_item_read_again else se.synenia.media.reader.base.R.string.latest_issue_item_read)
}

fun setThumbnailOverlay(
    imageLoadingResult: ImageLoadingResult,
    binding: StartPageComponentLatestIssueHeaderBinding
) {
    // Errors are only logged here, and Loading leaves the overlay unchanged. In both cases the
    // earlier background drawable remains.
    when (imageLoadingResult) {
        is ImageLoadingResult.Error -> {
            Timber.e(imageLoadingResult.throwable)
        }
        
        ImageLoadingResult.Loading -> {
            // Do nothing
        }
        
        is ImageLoadingResult.Success -> {
            val bitmap = imageLoadingResult.bitmap
            // A recycled bitmap can no longer be read, so no blur is attempted on it and the
            // overlay stays as it was.
            if (!bitmap.isRecycled) {
                // The blur runs on the calling thread. Only setting the resulting drawable is
                // posted to the main thread through Dispatch.async.main.
                val blurredBitmap = BitmapUtils.fastBlur(bitmap, 0.9f)
                Dispatch.async.main {
                    binding.backgroundImage.setImageDrawable(CustomBitmapDrawable.create(blurredBitmap))
                }
            }
        }
    }
}
