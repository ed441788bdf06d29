/*
 * Describes the colors of the forced-login screen as ten ColorConfiguration values, one for each
 * part of the screen: the background, the heading, description and link text, and the background,
 * border and text of both the primary and the secondary button. The data class can be built
 * directly from ready configurations, or through the secondary constructor from twenty optional
 * light and dark color strings. That constructor groups the strings into pairs and joins each pair
 * with the matching forcedLogin color resource from R. Since every string defaults to null,
 * calling it with no arguments still yields all ten configurations, each holding two nulls and its
 * resource id.
 */
package se.synenia.media.reader.forcelogin

import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.R

/**
 * The primary constructor is positional, so the secondary constructor must list its ten
 * ColorConfiguration arguments in the same order as these properties. Swapping two, for example,
 * would give the button border the button text colors with no compile error, since all ten share
 * one type. Each pair is passed as the light value, then the dark value, then the resource. The
 * generated copy and equals work only on these ten properties, not on the raw strings.
 */
data class ForceLoginState(
    val backgroundColor: ColorConfiguration,
    val buttonBackgroundColor: ColorConfiguration,
    val buttonBorderColor: ColorConfiguration,
    val buttonTextColor: ColorConfiguration,
    val descriptionTextColor: ColorConfiguration,
    val headingTextColor: ColorConfiguration,
    val linkTextColor: ColorConfiguration,
    val secondaryButtonBackgroundColor: ColorConfiguration,
    val secondaryButtonBorderColor: ColorConfiguration,
    val secondaryButtonTextColor: ColorConfiguration
) {
    /**
     * Builds each color from optional light and dark values, paired with the
     * matching forced-login color resource.
     */
    constructor(
        backgroundLightColor: String? = null,
        backgroundDarkColor: String? = null,
        buttonBackgroundLightColor: String? = null,
        buttonBackgroundDarkColor: String? = null,
        buttonBorderLightColor: String? = null,
        buttonBorderDarkColor: String? = null,
        buttonTextLightColor: String? = null,
        buttonTextDarkColor: String? = null,
        descriptionTextLightColor: String? = null,
        descriptionTextDarkColor: String? = null,
        headingTextLightColor: String? = null,
        headingTextDarkColor: String? = null,
        linkTextLightColor: String? = null,
        linkTextDarkColor: String? = null,
        secondaryButtonBackgroundLightColor: String? = null,
        secondaryButtonBackgroundDarkColor: String? = null,
        secondaryButtonBorderLightColor: String? = null,
        secondaryButtonBorderDarkColor: String? = null,
        secondaryButtonTextLightColor: String? = null,
        secondaryButtonTextDarkColor: String? = null
    ) : this(
        ColorConfiguration(
            backgroundLightColor, backgroundDarkColor,
            R.color.forcedLoginBackgroundColor
        ),
        ColorConfiguration(
            buttonBackgroundLightColor, buttonBackgroundDarkColor,
            R.color.forcedLoginButtonBackgroundColor
        ),
        ColorConfiguration(
            buttonBorderLightColor, buttonBorderDarkColor,
            R.color.forcedLoginButtonBorderColor
        ),
        ColorConfiguration(
            buttonTextLightColor, buttonTextDarkColor,
            R.color.forcedLoginButtonTextColor
        ),
        ColorConfiguration(
            descriptionTextLightColor, descriptionTextDarkColor,
            R.color.forcedLoginDescriptionTextColor
        ),
        ColorConfiguration(
            headingTextLightColor, headingTextDarkColor,
            R.color.forcedLoginHeadingTextColor
        ),
        ColorConfiguration(
            linkTextLightColor, linkTextDarkColor,
            R.color.forcedLoginLinkTextColor
        ),
        ColorConfiguration(
            secondaryButtonBackgroundLightColor, secondaryButtonBackgroundDarkColor,
            R.color.forcedLoginSecondaryButtonBackgroundColor
        ),
        ColorConfiguration(
            secondaryButtonBorderLightColor, secondaryButtonBorderDarkColor,
            R.color.forcedLoginSecondaryButtonBorderColor
        ),
        ColorConfiguration(
            secondaryButtonTextLightColor, secondaryButtonTextDarkColor,
            R.color.forcedLoginSecondaryButtonTextColor
        )
    )
}
