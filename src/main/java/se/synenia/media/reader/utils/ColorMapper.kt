/*
 * Turns raw colour values carried by section metadata and start page component parameters into
 * resolved colour Ints for drawing. Every function takes the same path: it wraps one field,
 * together with a colour resource passed as defaultColorRes, in a new ColorConfiguration and
 * returns resolveColor(context). All parsing rules, and any use of the default, live in
 * ColorConfiguration rather than here. Nothing is cached, so each call builds a fresh
 * ColorConfiguration, and a Context is required to read the resource. Several functions share one
 * default resource, so editing that resource changes every colour paired with it.
 */
package se.synenia.media.reader.utils

import android.content.Context
import se.synenia.media.reader.R
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.widget.startpage.PublicationComponentPresenter
import se.synenia.prenly.domain.model.Section
import se.synenia.prenly.domain.model.startpage.PodcastStartPageComponentParams

/**
 * A null meta gives a null value through the safe call, and that null is still handed to
 * ColorConfiguration along with the section default resource.
 */
fun Section.getPrimaryColor(context: Context): Int =
    ColorConfiguration(meta?.primaryColor, defaultColorRes = R.color.section_primary_color_default)
        .resolveColor(context)

/**
 * Background of the single issue component; the three text colours below all share
 * startPageSingleIssueTextDefault instead.
 */
fun PublicationComponentPresenter.PublicationComponentParams.SingleIssueParams.getParsedBackgroundColor(
    context: Context
): Int =
    ColorConfiguration(
        backgroundColor,
        defaultColorRes = R.color.startPageSingleIssueBackgroundDefault,
    ).resolveColor(context)

/**
 * Header text uses the same default resource as the subheader and body colours.
 */
fun PublicationComponentPresenter.PublicationComponentParams.SingleIssueParams.getParsedTextColorHeader(
    context: Context
): Int =
    ColorConfiguration(
        textColorHeader,
        defaultColorRes = R.color.startPageSingleIssueTextDefault,
    ).resolveColor(context)

/**
 * Subheader text is resolved on its own, even though it shares its default with the header.
 */
fun PublicationComponentPresenter.PublicationComponentParams.SingleIssueParams.getParsedTextColorSubheader(
    context: Context
): Int =
    ColorConfiguration(
        textColorSubheader,
        defaultColorRes = R.color.startPageSingleIssueTextDefault,
    ).resolveColor(context)

/**
 * Body text; changing startPageSingleIssueTextDefault also alters the header and subheader
 * colours.
 */
fun PublicationComponentPresenter.PublicationComponentParams.SingleIssueParams.getParsedTextColorBody(
    context: Context
): Int =
    ColorConfiguration(
        textColorBody,
        defaultColorRes = R.color.startPageSingleIssueTextDefault,
    ).resolveColor(context)

/**
 * The latest issue background and the description background are both paired with
 * startPageIssueHeaderTextBackgroundDefault.
 */
fun PublicationComponentPresenter.PublicationComponentParams.LatestIssueParams.parsedBackgroundColor(
    context: Context
): Int =
    ColorConfiguration(
        backgroundColor,
        defaultColorRes = R.color.startPageIssueHeaderTextBackgroundDefault,
    ).resolveColor(context)

/**
 * The description area background is resolved separately, so it can differ from the overall
 * background while sharing its default.
 */
fun PublicationComponentPresenter.PublicationComponentParams.LatestIssueParams.parsedDescriptionBackgroundColor(
    context: Context
): Int =
    ColorConfiguration(
        descriptionBackgroundColor,
        defaultColorRes = R.color.startPageIssueHeaderTextBackgroundDefault,
    ).resolveColor(context)

/**
 * Title text is paired with its own header title default resource.
 */
fun PublicationComponentPresenter.PublicationComponentParams.LatestIssueParams.parsedTitleTextColor(
    context: Context
): Int =
    ColorConfiguration(
        titleTextColor,
        defaultColorRes = R.color.startPageIssueHeaderTitleDefault,
    ).resolveColor(context)

/**
 * Description text is paired with the header meta default resource, not a text default.
 */
fun PublicationComponentPresenter.PublicationComponentParams.LatestIssueParams.parsedDescriptionTextColor(
    context: Context
): Int =
    ColorConfiguration(
        descriptionTextColor,
        defaultColorRes = R.color.startPageIssueHeaderMetaDefault,
    ).resolveColor(context)

/**
 * Info text is paired with the header subtitle default resource.
 */
fun PublicationComponentPresenter.PublicationComponentParams.LatestIssueParams.parsedInfoTextColor(
    context: Context
): Int =
    ColorConfiguration(
        infoTextColor,
        defaultColorRes = R.color.startPageIssueHeaderSubtitleDefault,
    ).resolveColor(context)

/**
 * Button background and button text each have their own default resource.
 */
fun PublicationComponentPresenter.PublicationComponentParams.LatestIssueParams.parsedButtonBackgroundColor(
    context: Context
): Int =
    ColorConfiguration(
        buttonBackgroundColor,
        defaultColorRes = R.color.startPageIssueHeaderButtonBackgroundDefault,
    ).resolveColor(context)

fun PublicationComponentPresenter.PublicationComponentParams.LatestIssueParams.parsedButtonTextColor(
    context: Context
): Int =
    ColorConfiguration(
        buttonTextColor,
        defaultColorRes = R.color.startPageIssueHeaderButtonTextDefault,
    ).resolveColor(context)

/**
 * The podcast component background is paired with plain white, as is the episode background
 * further down.
 */
fun PodcastStartPageComponentParams.parsedBackgroundColor(
    context: Context
): Int =
    ColorConfiguration(
        backgroundColor,
        defaultColorRes = R.color.white,
    ).resolveColor(context)

/**
 * Header text, text label and description colours all share the audio playable item text default.
 */
fun PodcastStartPageComponentParams.parsedHeaderTextColor(
    context: Context
): Int =
    ColorConfiguration(
        headerTextColor,
        defaultColorRes = R.color.startPageAudioPlayableComponentItemTextDefault,
    ).resolveColor(context)

/**
 * Play and queue icons share the item button default resource.
 */
fun PodcastStartPageComponentParams.parsedPlayIconColor(
    context: Context
): Int =
    ColorConfiguration(
        playIconColor,
        defaultColorRes = R.color.startPageAudioPlayableComponentItemButtonDefault,
    ).resolveColor(context)

fun PodcastStartPageComponentParams.parsedQueueIconColor(
    context: Context
): Int =
    ColorConfiguration(
        queueIconColor,
        defaultColorRes = R.color.startPageAudioPlayableComponentItemButtonDefault,
    ).resolveColor(context)

/**
 * The image backdrop is paired with plain black.
 */
fun PodcastStartPageComponentParams.parsedPodcastImageBackgroundColor(
    context: Context
): Int =
    ColorConfiguration(
        podcastImageBackgroundColor,
        defaultColorRes = R.color.black,
    ).resolveColor(context)

/**
 * The text label shares the item text default with the header and description colours.
 */
fun PodcastStartPageComponentParams.parsedTextLabelColor(
    context: Context
): Int =
    ColorConfiguration(
        textLabelColor,
        defaultColorRes = R.color.startPageAudioPlayableComponentItemTextDefault,
    ).resolveColor(context)

/**
 * The podcasts link text is paired with the start page right side button text default.
 */
fun PodcastStartPageComponentParams.parsedPodcastsLinkTextColor(
    context: Context
): Int =
    ColorConfiguration(
        podcastsLinkTextColor,
        defaultColorRes = R.color.startPageComponentRightSideButtonTextDefault,
    ).resolveColor(context)

fun PodcastStartPageComponentParams.parsedDescriptionTextColor(
    context: Context
): Int =
    ColorConfiguration(
        descriptionTextColor,
        defaultColorRes = R.color.startPageAudioPlayableComponentItemTextDefault,
    ).resolveColor(context)

/**
 * The episode background is resolved independently of the component background, though both are
 * paired with white.
 */
fun PodcastStartPageComponentParams.parsedPodcastEpisodeBackgroundColor(
    context: Context
): Int =
    ColorConfiguration(
        podcastEpisodeBackgroundColor,
        defaultColorRes = R.color.white,
    ).resolveColor(context)
