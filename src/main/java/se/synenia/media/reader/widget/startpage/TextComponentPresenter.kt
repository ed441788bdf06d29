/*
 * Builds one fixed display model for a start-page text block from the given params and exposes it
 * as a read-only state flow. Link taps are handed to the context to open in an app or a browser.
 * The model is computed once, at construction, and nothing in this class changes it afterwards.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.net.Uri

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import se.synenia.media.reader.R
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.web.openAppOrBrowser
import se.synenia.prenly.domain.model.startpage.TextStartPageComponentParams

class TextComponentPresenter(private val params: TextStartPageComponentParams) : StartPageComponentPresenter {

    /**
     * Immutable snapshot of what the view needs to draw the block. Each color pairs the optional
     * color string from params with a default color resource.
     */
    data class TextComponentModel(
        val header: String,
        val body: String,
        val textAlignment: TextAlignment,
        val backgroundColor: ColorConfiguration,
        val textHeaderColor: ColorConfiguration,
        val textBodyColor: ColorConfiguration,
        val textLinkColor: ColorConfiguration,
    ) {
        enum class TextAlignment {
            START,
            END,
            CENTER,
        }
    }

    /**
     * A missing header or body becomes an empty string rather than null, so the view always gets
     * text. For example, params.header = null gives header "".
     */
    private val _uiStateFlow = MutableStateFlow(
        TextComponentModel(
            header = params.header ?: "",
            body = params.body ?: "",
            textAlignment = params.alignment.toUiAlignment(),
            backgroundColor = ColorConfiguration(
                colorString = params.backgroundColor,
                defaultColorRes = R.color.startPageTextComponentBackgroundDefault
            ),
            textHeaderColor = ColorConfiguration(
                colorString = params.textColorHeader,
                defaultColorRes = R.color.startPageTextComponentHeaderDefault
            ),
            textBodyColor = ColorConfiguration(
                colorString = params.textColorBody,
                defaultColorRes = R.color.startPageTextComponentBodyDefault
            ),
            // Links share the body text's default color.
            textLinkColor = ColorConfiguration(
                colorString = params.linkTextColor,
                defaultColorRes = R.color.startPageTextComponentBodyDefault
            )
        )
    )

    /**
     * Read-only view of the state, so only this presenter can change it.
     */
    val uiStateFlow: StateFlow<TextComponentModel> = _uiStateFlow.asStateFlow()

    /**
     * Receives the raw link target from the rendered text, parses it into a Uri and lets the
     * context extension decide how to open it.
     */
    fun handleComponentLinkClick(context: Context, url: String) {
        context.openAppOrBrowser(Uri.parse(url))
    }

    /**
     * Empty because the presenter holds no jobs or listeners to release.
     */
    override fun onCleared() {}
}
