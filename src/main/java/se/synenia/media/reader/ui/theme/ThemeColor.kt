package se.synenia.media.reader.ui.theme

import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import se.synenia.media.reader.R

/**
 * The theme's colour roles of the Compose screens, each with its colour resource.
 */
enum class ThemeColor(@ColorRes val colorRes: Int) {
    ScreenBackground(R.color.fragment_background_color),
    episodeDetailPageDescription(R.color.episodeDetailPageDescription),
    episodeDetailPageInfo(R.color.episodeDetailPageInfo),
    episodeDetailPageTitle(R.color.episodeDetailPageTitle),
    podcastDetailPageDescription(R.color.podcastDetailPageDescription),
    podcastDetailPageEpisodeItemBackground(R.color.podcastDetailPageEpisodeItemBackground),
    podcastDetailPageEpisodeItemDescription(R.color.podcastDetailPageEpisodeItemDescription),
    podcastDetailPageEpisodeItemInfo(R.color.podcastDetailPageEpisodeItemInfo),
    podcastDetailPageEpisodeItemTitle(R.color.podcastDetailPageEpisodeItemTitle),
    podcastDetailPageEpisodeListHeader(R.color.podcastDetailPageEpisodeListHeader),
    podcastDetailPageInfo(R.color.podcastDetailPageInfo),
    podcastDetailPageLatestEpisodeButtonBackground(R.color.podcastDetailPageLatestEpisodeButtonBackground),
    podcastDetailPageLatestEpisodeButtonText(R.color.podcastDetailPageLatestEpisodeButtonText),
    podcastDetailPageTitle(R.color.podcastDetailPageTitle),
    ButtonBackground(R.color.primary_color),
    ButtonText(R.color.white),
    ItemBackground(R.color.settingsItemBackground),
    TitleText(R.color.black),
    PrimaryText(R.color.black),
    SecondaryText(R.color.settingsSecondaryText),
    AlertText(R.color.settingsAlertText),
    IconTint(R.color.settingsIconTint),
    SwitchCheckedTrack(R.color.settingsSwitchCheckedTrack),
    SwitchUncheckedTrack(R.color.settingsSwitchUncheckedTrack),
}

@Composable
fun themeColor(color: ThemeColor): Color = colorResource(color.colorRes)

@Composable
fun ThemeColor.toColor(): Color = themeColor(this)
