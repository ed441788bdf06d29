/*
 * Shows a full-screen error state with an image, a title, retry instructions, a retry text button,
 * a note about downloaded content, and a primary button labelled with the upper-cased my-content
 * tab title. Every text line goes through ErrorScreenTextSegment, which resolves a string resource
 * and applies shared defaults for padding, color and body style; callers override only what
 * differs. The state supplies the image and the first two texts, and the remaining labels are
 * fixed resources. Both callbacks default to no-ops, so the buttons do nothing unless the caller
 * passes handlers.
 */
package se.synenia.media.reader.screens.startpage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material.TextButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import se.synenia.media.reader.R
import se.synenia.media.reader.screens.startpage.model.HomePageModel
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.theme.prenlyColors
import se.synenia.media.reader.ui.theme.prenlyTypography
import se.synenia.media.reader.ui.view.PrenlyButton
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.text.intl.Locale

/**
 * Renders the screen at several font scales with the no-internet image and texts, so the layout
 * can be checked as the text grows.
 */
@PreviewFontScale
@Composable
private fun PreviewError() {
    PrenlyTheme {
        ConnectionError(
            state = HomePageModel.StartPageContent.Error(
                R.drawable.no_internet_connection,
                se.synenia.media.reader.base.R.string.connection_error_no_internet,
                se.synenia.media.reader.base.R.string.connection_error_instructions_retry
            )
        )
    }
}

/**
 * textColor only affects the retry label; every other text keeps the segment's default color.
 */
@Composable
fun ConnectionError(
    state: HomePageModel.StartPageContent.Error,
    textColor: Color = MaterialTheme.prenlyColors.tabBarSelectedTextColor,
    modifier: Modifier = Modifier,
    onRetry: () -> Unit = {},
    onPrimaryAction: () -> Unit = {},
) {
    // Fills the available space and centers its children vertically, so the image and texts sit in
    // the middle of the screen.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.inverted_theme_foreground_color)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Box(modifier = modifier.padding(horizontal = 128.dp), contentAlignment = Alignment.Center) {
            // The image is fixed at 100 dp square and centered inside its box.
            androidx.compose.foundation.Image(
                painter = painterResource(id = state.errorImageResource),
                contentDescription = "",
                modifier = Modifier.size(100.dp),
            )
        }
        Column(modifier = Modifier.padding(horizontal = 32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // Only the title uses the title typography; the following segments fall back to the
            // body style and 16 dp padding.
            ErrorScreenTextSegment(
                textRes = state.infoText,
                textStyle = MaterialTheme.prenlyTypography.connectionErrorTitle,
            )
            ErrorScreenTextSegment(textRes = state.retryInstructionsText)
            // The 32 dp bottom padding separates the retry action from the downloaded-content note
            // below it.
            TextButton(onClick = onRetry, Modifier.padding(bottom = 32.dp)) {
                // Padding is set to 0 so the label adds no extra space inside the button.
                ErrorScreenTextSegment(textRes = se.synenia.media.reader.base.R.string.retry, padding = 0.dp, textColor = textColor)
            }
            ErrorScreenTextSegment(textRes = se.synenia.media.reader.base.R.string.connection_error_instructions_downloaded)
            // Locale.current makes the case conversion follow the device language.
            PrenlyButton(onClick = onPrimaryAction) {
                // Upper-cased "my content" label
                Text(
                    stringResource(se.synenia.media.reader.base.R.string.tab_title_my_content)
                        .toUpperCase(Locale.current)
                )
            }
        }
    }
}

/**
 * By default, applies 16 dp padding on every side and centers the text, so multi-line strings stay
 * aligned under the image.
 */
@Composable
private fun ErrorScreenTextSegment(
    modifier: Modifier = Modifier,
    padding: Dp = 16.dp,
    textRes: Int,
    textColor: Color = colorResource(R.color.connection_error_text_color),
    textStyle: TextStyle = MaterialTheme.prenlyTypography.connectionErrorBody,
) {
    Text(
        text = stringResource(id = textRes),
        modifier = modifier.padding(padding),
        color = textColor,
        textAlign = TextAlign.Center,
        style = textStyle,
    )
}
