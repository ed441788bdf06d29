/*
 * Draws small labelled badges using Material 3's Badge. PremiumBadge gets its text from
 * rememberCustomString, using a key and a string resource, and takes its colors from the theme's
 * podcast premium colors. It then passes these into PrenlyBadge, which adds equal padding around
 * the text.
 */
package se.synenia.media.reader.ui.view

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgeDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import se.synenia.media.reader.base.R
import se.synenia.media.reader.ui.theme.Dimensions
import se.synenia.media.reader.ui.theme.prenlyColors
import se.synenia.media.reader.ui.util.rememberCustomString

@Composable
fun PremiumBadge(
    modifier: Modifier = Modifier,
) {
    val localizedPodcastPremium = rememberCustomString(LocalContext.current, "label_podcast_premium", R.string.premium)
    PrenlyBadge(
        modifier,
        containerColor = MaterialTheme.prenlyColors.podcastPremiumBadgeColor,
        contentColor = MaterialTheme.prenlyColors.podcastPremiumBadgeTextColor,
        text = localizedPodcastPremium,
    )
}

@Composable
fun PrenlyBadge(
    modifier: Modifier = Modifier,
    containerColor: Color = BadgeDefaults.containerColor,
    contentColor: Color = contentColorFor(containerColor),
    text: String,
) {
    Badge(modifier, containerColor, contentColor) {
        // run makes Padding the receiver, so xsmall below resolves to Dimensions.Padding.xsmall.
        Dimensions.Padding.run {
            Text(
                text,
                Modifier.padding(horizontal = xsmall, vertical = xsmall),
            )
        }
    }
}
