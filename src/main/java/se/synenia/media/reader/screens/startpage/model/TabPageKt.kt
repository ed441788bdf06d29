/*
 * Converts the domain's list of start page tabs into the start page's own TabPage models. The
 * public extension maps each domain page and calls private helpers for four things: its UI type,
 * its fallback title string resource, its icon drawable resource and its optional custom tab
 * properties. The two theme top bar colors are copied unchanged onto every page. Custom icons are
 * found by resource name at runtime and fall back to another icon if the lookup fails. A page
 * whose type is UNKNOWN makes the whole conversion throw.
 */
package se.synenia.media.reader.screens.startpage.model

import android.content.Context
import androidx.annotation.VisibleForTesting
import se.synenia.media.reader.base.R
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.prenly.domain.model.startpage.TabPage as DomainTabPage
import se.synenia.prenly.domain.model.startpage.TabPage.Icon
import timber.log.Timber

/**
 * The index is the page's position in the receiver list, so pages [A, B, C] get indexes 0, 1 and
 * 2, and an empty list gives an empty list. The context parameter, named content here, is used
 * only to resolve custom icons. Each field is derived from the same domain page, and no page is
 * dropped or reordered. The helpers run in argument order: icon, fallback name, then type. A
 * single UNKNOWN type therefore throws after that page's icon has already been looked up, and no
 * list is returned.
 */
fun List<DomainTabPage>.startPageTabPagesFromDomainModels(
    content: Context,
    themeTopBarBackgroundColor: ColorConfiguration,
    themeTopBarTextColor: ColorConfiguration,
): List<TabPage> = mapIndexed { index, tabPage ->
    TabPage(
        index = index,
        icon = toStartPageModelIcon(tabPage.icon, content),
        name = tabPage.name,
        fallbackNameResourceId = toStartPageFallbackName(tabPage.type),
        type = typeFromDomainType(tabPage.type),
        customTabProperties = customPropertiesFromDomainCustomProperties(tabPage.customTabProperties),
        topBarBackgroundColor = themeTopBarBackgroundColor,
        topBarTextColor = themeTopBarTextColor
    )
}

/**
 * Maps each domain type to the UI type of the same name. Because this when is an exhaustive
 * expression over the domain enum, a new domain constant stops compilation until a branch is added
 * here.
 */
private fun typeFromDomainType(tabPageType: DomainTabPage.TabPageType): TabPage.TabPageType {
    return when (tabPageType) {
        DomainTabPage.TabPageType.ARCHIVE -> TabPage.TabPageType.ARCHIVE
        DomainTabPage.TabPageType.MY_CONTENT -> TabPage.TabPageType.MY_CONTENT
        DomainTabPage.TabPageType.TITLE_PAGE -> TabPage.TabPageType.TITLE_PAGE
        DomainTabPage.TabPageType.PODCASTS -> TabPage.TabPageType.PODCASTS
        DomainTabPage.TabPageType.SETTINGS -> TabPage.TabPageType.SETTINGS
        DomainTabPage.TabPageType.CUSTOM -> TabPage.TabPageType.CUSTOM
        // The UI model has no UNKNOWN type, so error() throws IllegalStateException. Callers must
        // filter out such pages before converting, or the whole list conversion fails.
        DomainTabPage.TabPageType.UNKNOWN -> error("This model doesn't support unknown tab type")
        DomainTabPage.TabPageType.START -> TabPage.TabPageType.START
    }
}

/**
 * A null input returns null through the safe call. Otherwise a new UI properties object is built
 * by copying each field, and the URL and headers are passed on as given. The UI class is spelled
 * out in full so it cannot be confused with the domain type, which is imported under an alias.
 */
private fun customPropertiesFromDomainCustomProperties(customTabProperties: DomainTabPage.CustomTabProperties?):
        se.synenia.media.reader.screens.startpage.model.TabPage.CustomTabProperties? =
    customTabProperties?.let {
        se.synenia.media.reader.screens.startpage.model.TabPage.CustomTabProperties(
            showBrowserNavigator = it.showBrowserNavigator,
            enableJsBridge = it.enableJsBridge,
            extraHttpHeaders = it.extraHttpHeaders,
            url = it.url,
            contributesContentToStartPage = it.contributesContentToStartPage,
        )
    }

// Test helper: for one fixed test page URL, returns that URL with the "trigger" query param appended.
@VisibleForTesting
private fun addTriggerQueryParamToTestingCustomTab(
    originalUrl: String,
    domainParams: DomainTabPage.CustomTabProperties
): String {
    // The rewrite applies to this one URL only, and the match is exact string equality.
    val targetUrlForTriggerTesting = "https://bridge-test.example/src/iframe.html"
    val triggerParamValue = "setComponentData"

    // For example, the target URL comes back as ".../iframe.html?trigger=setComponentData". A
    // trailing slash or an existing query string breaks the match, and then the URL is returned as
    // given.
    return if (originalUrl == targetUrlForTriggerTesting) {
        "$targetUrlForTriggerTesting?trigger=$triggerParamValue"
    } else {
        originalUrl
    }
}

/**
 * Gives the string resource used as the tab title when the domain name is not enough. Unlike the
 * type mapper, this covers UNKNOWN: both START and UNKNOWN map to the home title, so this function
 * never throws.
 */
private fun toStartPageFallbackName(tabPageType: DomainTabPage.TabPageType): Int {
    return when (tabPageType) {
        DomainTabPage.TabPageType.ARCHIVE -> R.string.tab_title_archive
        DomainTabPage.TabPageType.MY_CONTENT -> R.string.tab_title_my_content
        DomainTabPage.TabPageType.TITLE_PAGE -> R.string.tab_title_titles_overview
        DomainTabPage.TabPageType.PODCASTS -> R.string.tab_title_podcasts
        DomainTabPage.TabPageType.SETTINGS -> R.string.tab_title_settings
        DomainTabPage.TabPageType.CUSTOM -> R.string.tab_title_custom
        DomainTabPage.TabPageType.START -> R.string.tab_title_home
        DomainTabPage.TabPageType.UNKNOWN -> R.string.tab_title_home
    }
}

/**
 * Returns a drawable resource id. A predefined icon maps straight to a bundled ic_tab_ drawable. A
 * custom icon is looked up by name in the app package, and if that fails, its fallback icon is
 * resolved through this same function.
 */
private fun toStartPageModelIcon(icon: DomainTabPage.Icon, context: Context): Int {
    return when (icon) {
        is Icon.Predefined -> {
            // Each predefined constant has its own drawable with a matching name, so a new
            // constant needs both a branch here and a drawable resource.
            when (icon) {
                Icon.Predefined.ANIMAL_FOOTPRINT -> R.drawable.ic_tab_animal_footprint
                Icon.Predefined.BADMINTON_BALL -> R.drawable.ic_tab_badminton_ball
                Icon.Predefined.BELL -> R.drawable.ic_tab_bell
                Icon.Predefined.BOOKMARK -> R.drawable.ic_tab_bookmark
                Icon.Predefined.BUBBLE -> R.drawable.ic_tab_bubble
                Icon.Predefined.CALENDAR -> R.drawable.ic_tab_calendar
                Icon.Predefined.CALENDAR_WITH_TEXT -> R.drawable.ic_tab_calendar_with_text
                Icon.Predefined.CALENDAR_EMPTY -> R.drawable.ic_tab_calendar_empty
                Icon.Predefined.CARROT_APPLE -> R.drawable.ic_tab_carrot_apple
                Icon.Predefined.CART -> R.drawable.ic_tab_cart
                Icon.Predefined.CAT -> R.drawable.ic_tab_cat
                Icon.Predefined.CHAT_BUBBLE -> R.drawable.ic_tab_chat_bubble
                Icon.Predefined.CHESS_HORSE -> R.drawable.ic_tab_chess_horse
                Icon.Predefined.CLOCK -> R.drawable.ic_tab_clock
                Icon.Predefined.CLOCK_SIMPLE -> R.drawable.ic_tab_clock_simple
                Icon.Predefined.CLOCK_WITH_ARROW -> R.drawable.ic_tab_clock_with_arrow
                Icon.Predefined.CONTACT -> R.drawable.ic_tab_contact
                Icon.Predefined.CROSSWORD_WITH_PEN -> R.drawable.ic_tab_crossword_with_pen
                Icon.Predefined.CROWN -> R.drawable.ic_tab_crown
                Icon.Predefined.CURSOR_CLICK -> R.drawable.ic_tab_cursor_click
                Icon.Predefined.CREDIT_CARD -> R.drawable.ic_tab_credit_card
                Icon.Predefined.DOG -> R.drawable.ic_tab_dog
                Icon.Predefined.DOWNLOAD -> R.drawable.ic_tab_download
                Icon.Predefined.ENVELOPE -> R.drawable.ic_tab_envelope
                Icon.Predefined.ENVELOPE_NEWS -> R.drawable.ic_tab_envelope_news
                Icon.Predefined.ENVELOPE_OPEN -> R.drawable.ic_tab_envelope_open
                Icon.Predefined.ENVELOPE_WITH_HEART -> R.drawable.ic_tab_envelope_with_heart
                Icon.Predefined.FACEBOOK -> R.drawable.ic_tab_facebook
                Icon.Predefined.FACEBOOK_CIRCLE -> R.drawable.ic_tab_facebook_circle
                Icon.Predefined.FIRST_NEWS -> R.drawable.ic_tab_first_news
                Icon.Predefined.FISHING_HOOK -> R.drawable.ic_tab_fishing_hook
                Icon.Predefined.FISHING_POLE_WITH_FISH -> R.drawable.ic_tab_fishing_pole_with_fish
                Icon.Predefined.FLOWER -> R.drawable.ic_tab_flower
                Icon.Predefined.FOOTBALL -> R.drawable.ic_tab_football
                Icon.Predefined.GALLERY -> R.drawable.ic_tab_gallery
                Icon.Predefined.GAME_CONTROLLER -> R.drawable.ic_tab_game_controller
                Icon.Predefined.GEAR -> R.drawable.ic_tab_gear
                Icon.Predefined.GLOBE -> R.drawable.ic_tab_globe
                Icon.Predefined.GLOBE_WITH_USERS -> R.drawable.ic_tab_globe_with_users
                Icon.Predefined.GRID -> R.drawable.ic_tab_grid
                Icon.Predefined.HAND_SHAKE -> R.drawable.ic_tab_hand_shake
                Icon.Predefined.HAND_WITH_SPROUT -> R.drawable.ic_tab_hand_with_sprout
                Icon.Predefined.HAPPY_SAD_MASK -> R.drawable.ic_tab_happy_sad_mask
                Icon.Predefined.HEADPHONES -> R.drawable.ic_tab_headphones
                Icon.Predefined.HEADSET -> R.drawable.ic_tab_headset
                Icon.Predefined.HEART -> R.drawable.ic_tab_heart
                Icon.Predefined.HOUSE -> R.drawable.ic_tab_house
                Icon.Predefined.IMAGES_TEXT -> R.drawable.ic_tab_images_text
                Icon.Predefined.INFO_CIRCLE -> R.drawable.ic_tab_info_circle
                Icon.Predefined.INSTAGRAM -> R.drawable.ic_tab_instagram
                Icon.Predefined.LAPTOP -> R.drawable.ic_tab_laptop
                Icon.Predefined.LIGHT_BULB_WITH_GLOW -> R.drawable.ic_tab_light_bulb_with_glow
                Icon.Predefined.LINK -> R.drawable.ic_tab_link
                Icon.Predefined.LINKEDIN_SQUARE -> R.drawable.ic_tab_linkedin_square
                Icon.Predefined.LIST -> R.drawable.ic_tab_list
                Icon.Predefined.LOCATION_PIN -> R.drawable.ic_tab_location_pin
                Icon.Predefined.LOCATION_PIN_ON_MAP -> R.drawable.ic_tab_location_pin_on_map
                Icon.Predefined.MAGNIFIER -> R.drawable.ic_tab_magnifier
                Icon.Predefined.MAP -> R.drawable.ic_tab_map
                Icon.Predefined.MEGAPHONE -> R.drawable.ic_tab_megaphone
                Icon.Predefined.MICROPHONE -> R.drawable.ic_tab_microphone
                Icon.Predefined.NAVIGATION_ARROW -> R.drawable.ic_tab_navigation_arrow
                Icon.Predefined.NEWS -> R.drawable.ic_tab_news
                Icon.Predefined.NEWSPAPER -> R.drawable.ic_tab_newspaper
                Icon.Predefined.NEWSPAPER_ROLL -> R.drawable.ic_tab_newspaper_roll
                Icon.Predefined.NOTE_WITH_PEN -> R.drawable.ic_tab_note_with_pen
                Icon.Predefined.NOTEBOOK -> R.drawable.ic_tab_notebook
                Icon.Predefined.PLATE_WITH_UTENSILS -> R.drawable.ic_tab_plate_with_utensils
                Icon.Predefined.PODCASTER -> R.drawable.ic_tab_podcaster
                Icon.Predefined.SEARCH -> R.drawable.ic_tab_search
                Icon.Predefined.SHOPPING_BAG -> R.drawable.ic_tab_shopping_bag
                Icon.Predefined.SHUTTLE -> R.drawable.ic_tab_shuttle
                Icon.Predefined.SPEECH_BUBBLES -> R.drawable.ic_tab_speech_bubbles
                Icon.Predefined.SUDOKU -> R.drawable.ic_tab_sudoku
                Icon.Predefined.SUN -> R.drawable.ic_tab_sun
                Icon.Predefined.SUN_CLOUD -> R.drawable.ic_tab_sun_cloud
                Icon.Predefined.TOOLS -> R.drawable.ic_tab_tools
                Icon.Predefined.TIK_TOK -> R.drawable.ic_tab_tik_tok
                Icon.Predefined.TROPHY -> R.drawable.ic_tab_trophy
                Icon.Predefined.TROPHY_WITH_STAR -> R.drawable.ic_tab_trophy_with_star
                Icon.Predefined.USER -> R.drawable.ic_tab_user
                Icon.Predefined.USER_WITH_GEAR -> R.drawable.ic_tab_user_with_gear
                Icon.Predefined.USER_WITH_PAPER -> R.drawable.ic_tab_user_with_paper
                Icon.Predefined.USERS -> R.drawable.ic_tab_users
                Icon.Predefined.VIDEO -> R.drawable.ic_tab_video
                Icon.Predefined.WEB -> R.drawable.ic_tab_web
                Icon.Predefined.X_SQUARE -> R.drawable.ic_tab_x_square
                Icon.Predefined.YOUTUBE -> R.drawable.ic_tab_youtube
                // An unrecognised predefined icon shows the link drawable rather than failing, so
                // an unknown icon still renders.
                Icon.Predefined.UNKNOWN -> R.drawable.ic_tab_link
            }
        }

        is Icon.Custom -> {
            // getIdentifier returns 0 when no resource of that name and type exists in the
            // package, and takeIf turns that 0 into null. For example, an existing drawable named
            // in drawableResName gives its id, while a misspelled name gives null.
            val resourceInt = context.resources.getIdentifier(
                icon.drawableResName,
                "drawable",
                context.packageName
            ).takeIf { it != 0 }

            resourceInt ?: run {
                // No drawable with that name in this package: log it and use the fallback icon instead.
                Timber.w(
                    "Can't find valid resource for id: '${icon.drawableResName}' in drawable folder of type ${icon.fallbackIcon}."
                )

                // If the fallback is predefined, the recursion ends here with a bundled drawable.
                // If the fallback is itself custom, the lookup and warning run again for it.
                toStartPageModelIcon(icon.fallbackIcon, context)
            }
        }
    }
}
