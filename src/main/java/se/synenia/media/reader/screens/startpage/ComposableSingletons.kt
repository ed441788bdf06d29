/*
 * Holds composable lambdas as object properties, so each is created once and the same instance is
 * reused wherever it is used: a button label and a no-internet error view.
 */
package se.synenia.media.reader.screens.startpage

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import se.synenia.media.reader.R
import se.synenia.media.reader.screens.startpage.model.HomePageModel

internal object ComposableSingletons {

    // Upper-cased "my content" label shown inside a PrenlyButton
    val myContentButtonLabel: @Composable RowScope.() -> Unit = {
        val text = stringResource(se.synenia.media.reader.base.R.string.tab_title_my_content)
            .toUpperCase(Locale.current)
        Text(text)
    }

    /**
     * Gives ConnectionError a fixed Error model built from the no-connection drawable, the
     * no-internet message and the retry instructions string, so every caller shows the same
     * content.
     */
    val noInternetConnectionError: @Composable () -> Unit = {
        ConnectionError(
            HomePageModel.StartPageContent.Error(
                R.drawable.no_internet_connection,
                se.synenia.media.reader.base.R.string.connection_error_no_internet,
                se.synenia.media.reader.base.R.string.connection_error_instructions_retry
            )
        )
    }
}
