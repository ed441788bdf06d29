package se.synenia.media.reader.screens.startpage

import se.synenia.media.reader.R
import se.synenia.media.reader.base.R as TC
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.screens.startpage.model.HomePageModel
import se.synenia.media.reader.ui.topBarTextColorConfiguration
import se.synenia.prenly.domain.configuration.model.HomePageConfiguration
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.StartPageData
import se.synenia.prenly.domain.model.startpage.StartPageTopBar
import unnamed.DefaultColors

/**
 * A null cause falls back to the no-internet image, the same as NO_INTERNET.
 */
private fun errorImage(cause: NoInternetCause?): Int {
    return when (cause) {
        NoInternetCause.NO_INTERNET,
        null,
            -> R.drawable.no_internet_connection

        NoInternetCause.UNREACHABLE_SERVER -> R.drawable.connect_problem
    }
}

/**
 * The given color may be null; the default top bar background then applies.
 */
fun String?.homeTopBarColorConfiguration(): ColorConfiguration =
    ColorConfiguration(
        backgroundColor = this,
        defaultBackgroundColor = DefaultColors.startPageTopBarBackgroundDefault,
    )

/**
 * Null is treated as no internet, matching errorImage and retryInstructionsText so the icon and
 * texts agree.
 */
private fun infoText(cause: NoInternetCause?): Int {
    return when (cause) {
        NoInternetCause.NO_INTERNET,
        null,
            -> TC.string.connection_error_no_internet

        NoInternetCause.UNREACHABLE_SERVER -> TC.string.connection_error_server_unavailable
    }
}

private fun retryInstructionsText(cause: NoInternetCause?): Int {
    return when (cause) {
        NoInternetCause.NO_INTERNET,
        null,
            -> TC.string.connection_error_instructions_retry

        NoInternetCause.UNREACHABLE_SERVER -> TC.string.connection_error_server_unavailable_instructions
    }
}

/**
 * Only an unreachable server maps to UNREACHABLE_SERVER; every other failure, including
 * non-network ones, is reported as no internet.
 */
private fun Throwable.toNoInternetCause(): NoInternetCause =
    when (this) {
        is HttpError.ServerUnreachableError -> NoInternetCause.UNREACHABLE_SERVER
        else -> NoInternetCause.NO_INTERNET
    }

internal fun HomePageConfiguration.toStartPageData(): HomePageModel.StartPageContent {
    // On error, a forced fetch always shows the error screen; otherwise a cached start page is
    // still shown if one exists.
    if (isError) {
        // isError is taken to mean error is set; a null error here throws.
        val cause = error!!.toNoInternetCause()
        if (wasForcedFetch) {
            return HomePageModel.StartPageContent.Error(
                iconRes = errorImage(cause),
                textRes = infoText(cause),
                retryInstructionsTextRes = retryInstructionsText(cause),
            )
        }
        startPage?.let {
            return HomePageModel.StartPageContent.Content(it.toUIModel())
        }

        return HomePageModel.StartPageContent.Error(
            iconRes = errorImage(cause),
            textRes = infoText(cause),
            retryInstructionsTextRes = retryInstructionsText(cause),
        )
    }

    startPage?.let {
        return HomePageModel.StartPageContent.Content(it.toUIModel())
    }

    // No error and no start page yields an empty Content rather than an error.
    return HomePageModel.StartPageContent.Content()
}

private fun StartPageData.toUIModel(): HomePageModel.StartPageData =
    HomePageModel.StartPageData(
        backgroundColor =
            ColorConfiguration(
                backgroundColor = backgroundColor,
                defaultBackgroundColor = DefaultColors.startPageBackgroundDefault,
            ),
        backgroundImage = backgroundImage,
        topBar = topBar.toUiModel(),
        layout = layout,
    )

/**
 * A missing top bar stays null instead of getting default colors.
 */
private fun StartPageTopBar?.toUiModel(): HomePageModel.StartPageData.StartPageTopBar? {
    if (this == null) return null
    return HomePageModel.StartPageData.StartPageTopBar(
        backgroundColorConfiguration = backgroundColor.homeTopBarColorConfiguration(),
        image = image,
        textColorConfiguration = textColor.topBarTextColorConfiguration(),
        hidden = hidden,
        userPreferredTitleIcon = userPreferredTitleIcon.toUIModel(),
    )
}

/**
 * Each domain icon choice maps one to one; a new domain value must be added here or this when
 * stops compiling.
 */
private fun StartPageTopBar.UserPreferredTitleIcon.toUIModel(): HomePageModel.StartPageData.StartPageTopBar.UserPreferredTitleIcon =
    when (this) {
        StartPageTopBar.UserPreferredTitleIcon.Random -> HomePageModel.StartPageData.StartPageTopBar.UserPreferredTitleIcon.Random
        StartPageTopBar.UserPreferredTitleIcon.Newspaper -> HomePageModel.StartPageData.StartPageTopBar.UserPreferredTitleIcon.Newspaper
    }
