/*
 * Draws a start page text block in Compose: an optional header and an optional body, each parsed
 * as HTML, inside a full-width column with its own background and padding. TextComponent reads the
 * model, resolves the four colours, maps the alignment and builds one link listener that both
 * texts share. rememberHtmlAnnotatedString turns each string into an AnnotatedString whose links
 * use that colour and listener. A tap on a link goes through handleLinkAnnotation, which passes
 * URL links with the current Context to the caller's onLinkClick. Null or blank texts are skipped,
 * and when both are skipped the composable emits nothing.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.RippleDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import se.synenia.media.reader.R
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.config.resolveColor
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.theme.spResourceToTextUnit
import se.synenia.media.reader.widget.startpage.TextComponentPresenter.TextComponentModel
import se.synenia.media.reader.widget.startpage.TextComponentPresenter.TextComponentModel.TextAlignment
import timber.log.Timber

@Composable
fun TextComponent(screenState: TextComponentModel, onLinkClick: (Context, String) -> Unit) {
    // takeIf maps a blank string to null, so a header of "   " counts as absent, just like null.
    val header = screenState.header?.takeIf { it.isNotBlank() }
    val body = screenState.body?.takeIf { it.isNotBlank() }

    // Returning before the Column means an empty part adds no background or padding to the page.
    if (header == null && body == null) return  // Nothing to show

    val context = LocalContext.current

    val color = screenState.backgroundColor.resolveColor()
    val headerColor = screenState.textHeaderColor.resolveColor()
    val bodyColor = screenState.textBodyColor.resolveColor()
    val linkColor = screenState.textLinkColor.resolveColor()
    val textAlignment = screenState.textAlignment

    // Keyed on onLinkClick and context, so the listener is rebuilt only when one of them changes,
    // not on every recomposition.
    val linkInteractionListener = remember(onLinkClick, context) {
        LinkInteractionListener { annotation -> handleLinkAnnotation(context, annotation, onLinkClick) }
    }

    // This is an exhaustive when over the enum with no else branch, so adding a TextAlignment
    // value breaks compilation here until it is mapped.
    val textAlignmentInt = when (textAlignment) {
        TextComponentModel.TextAlignment.START -> TextAlign.Start
        TextComponentModel.TextAlignment.CENTER -> TextAlign.Center
        TextComponentModel.TextAlignment.END -> TextAlign.End
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color)
            .padding(
                vertical = dimensionResource(R.dimen.start_page_component_text_vertical_padding),
                horizontal = dimensionResource(R.dimen.start_page_component_headers_padding_horizontal)
            )
    ) {
        // The 10dp bottom padding separates the header from the body, and it is applied even when
        // no body follows.
        if (header != null) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp),
                text = rememberHtmlAnnotatedString(header, linkColor, linkInteractionListener),
                fontSize = spResourceToTextUnit(R.dimen.start_page_component_text_header_size),
                textAlign = textAlignmentInt,
                color = headerColor
            )
        }
        if (body != null) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = rememberHtmlAnnotatedString(body, linkColor, linkInteractionListener),
                textAlign = textAlignmentInt,
                fontSize = spResourceToTextUnit(R.dimen.start_page_component_text_body_size),
                color = bodyColor
            )
        }
    }
}

/**
 * Parses [data] as HTML. Links get [linkColor]; focused and pressed links get a background
 * derived from the current ripple configuration.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun rememberHtmlAnnotatedString(
    data: String,
    linkColor: Color,
    linkInteractionListener: LinkInteractionListener
): AnnotatedString {
    // Composition locals can only be read in composable scope, so this is read outside remember
    // and then used as a key: a different ripple configuration causes the HTML to be parsed again.
    val rippleConfiguration = LocalRippleConfiguration.current

    return remember(data, rippleConfiguration) {
        // The fallback matters only when a configuration exists but its rippleAlpha is null. With
        // no configuration at all, the focused and pressed styles below are null and links only
        // get linkColor.
        val rippleAlpha = rippleConfiguration?.rippleAlpha ?: RippleDefaults.RippleAlpha

        AnnotatedString.fromHtml(
            data,
            linkStyles = TextLinkStyles(
                style = SpanStyle(color = linkColor),
                focusedStyle = rippleConfiguration?.let {
                    // The focused link background is the ripple colour with the focused alpha
                    // applied; the pressed style below uses pressedAlpha in the same way, and
                    // hover gets no style.
                    SpanStyle(background = it.color.copy(alpha = rippleAlpha.focusedAlpha))
                },
                hoveredStyle = null,
                pressedStyle = rippleConfiguration?.let {
                    SpanStyle(background = it.color.copy(alpha = rippleAlpha.pressedAlpha))
                }
            ),
            linkInteractionListener = linkInteractionListener
        )
    }
}

/**
 * Only LinkAnnotation.Url reaches the callback. Any other annotation, for example
 * LinkAnnotation.Clickable, is logged as a warning and ignored.
 */
private fun handleLinkAnnotation(context: Context, annotation: LinkAnnotation, textComponentCallback: (Context, String) -> Unit) {
    when (annotation) {
        is LinkAnnotation.Url -> textComponentCallback.invoke(context, annotation.url)
        else -> Timber.w("Unrecognized link annotation in TextComponent: ${annotation.javaClass.simpleName}")
    }
}

/**
 * The preview feeds an h1 header and a paragraph body with one anchor, sets only the link colour
 * explicitly and passes a callback that does nothing.
 */
@Preview
@Composable
private fun TextComponentPreview() {
    PrenlyTheme {
        // Header and body without a configured colour show the resource defaults.
        TextComponent(screenState = TextComponentModel(
            header = "<h1>Header</h1>",
            body = "<p>Body text of p <a href='some-url'>custom</a> url content...</p>",

            backgroundColor = ColorConfiguration(null, R.color.startPageTextComponentBackgroundDefault),
            textLinkColor = ColorConfiguration("#0000FF", R.color.startPageTextComponentBodyDefault),
            textHeaderColor = ColorConfiguration(null, R.color.startPageTextComponentHeaderDefault),
            textBodyColor = ColorConfiguration(null, R.color.startPageTextComponentBodyDefault),
            textAlignment = TextAlignment.START
        ), {_, _ ->})
    }
}
