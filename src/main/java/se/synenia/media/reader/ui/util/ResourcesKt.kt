/*
 * Loads a string resource together with its styling and turns it into a Compose AnnotatedString.
 * Each span that SpannedStyleParser reports as a link is drawn bold and underlined in linkColor.
 * The result is remembered, so parsing runs again only when the configuration, the id or the color
 * changes.
 */
package se.synenia.media.reader.ui.util

import androidx.annotation.StringRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import se.synenia.media.reader.ui.theme.prenlyColors
import unnamed.SpannedStyleParser
import unnamed.TextStyleKind

@Composable
fun textResources(
    @StringRes
    resId: Int,
    linkColor: Color? = MaterialTheme.prenlyColors.buttonsBackgroundColor,
): AnnotatedString {
    val context = LocalContext.current

    // LocalConfiguration is a key so that a locale or other configuration change reads the text
    // from resources again.
    return remember(LocalConfiguration.current, resId, linkColor) {
        // getText, unlike getString, keeps styling spans. The parser passes the text, plus the
        // kind and range of each span, to the lambda.
        SpannedStyleParser.parseAnnotations(context.resources.getText(resId)) { src, spansRanges ->
            buildAnnotatedString {
                append(src)
                for ((type, range) in spansRanges) {
                    when (type) {
                        // A null linkColor leaves the color unspecified, so the surrounding text
                        // color applies while bold and underline still mark the link.
                        TextStyleKind.Link -> addStyle(
                            SpanStyle(
                                color = linkColor ?: Color.Unspecified,
                                fontWeight = FontWeight.Bold,
                                textDecoration = TextDecoration.Underline,
                            ),
                            range.first,
                            range.last
                        )
                    }
                }
            }
        }
    }
}
