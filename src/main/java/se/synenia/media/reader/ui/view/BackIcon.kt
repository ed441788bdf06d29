package se.synenia.media.reader.ui.view

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import se.synenia.media.reader.base.R
import se.synenia.media.reader.ui.theme.prenlyColors

/**
 * The back arrow of the top bars, in the top bar text colour.
 */
@Composable
fun backIconContent() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.navigate_up),
        tint = MaterialTheme.prenlyColors.topBarTextColor,
    )
}
