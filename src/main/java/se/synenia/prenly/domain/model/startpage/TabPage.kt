/*
 * Describes one start-page tab: its icon, optional label, kind, and, for custom tabs, the web page
 * settings. A tab's id comes from its kind, except for custom tabs that carry properties, which
 * use their URL instead. An icon is either one of a fixed set of predefined symbols or a custom
 * name that maps to a drawable resource name, with a predefined icon as fallback.
 */
package se.synenia.prenly.domain.model.startpage

import androidx.annotation.Keep

data class TabPage(
    var icon: Icon,

    var name: String?,

    var type: TabPageType,

    var customTabProperties: CustomTabProperties? = null,
) {
    val id: String
        get() {
            // A CUSTOM tab with properties takes its URL as id, so two custom tabs get distinct
            // ids only if their URLs differ. A CUSTOM tab without properties gets "CUSTOM", and
            // every other type gets its enum name, so ARCHIVE gives "ARCHIVE".
            return when(type) {
                TabPageType.CUSTOM -> customTabProperties?.url ?: type.name
                else -> type.name
            }
        }

    /**
     * Keep stops code shrinking from removing or renaming these constants, so type.name in id
     * keeps the names written here.
     */
    @Keep
    enum class TabPageType {
        START,
        ARCHIVE,
        MY_CONTENT,
        TITLE_PAGE,
        PODCASTS,
        SETTINGS,
        CUSTOM,
        UNKNOWN
    }

    data class CustomTabProperties(
        val extraHttpHeaders: List<String>,
        val url: String,
        val showBrowserNavigator: Boolean,
        val enableJsBridge: Boolean,
        val contributesContentToStartPage: Boolean,
    )

    sealed interface Icon {
        @Keep
        data class Custom(
            val name: String,
            val fallbackIcon: Predefined = Predefined.UNKNOWN
        ): Icon {
            /**
             * Hyphens become underscores and letters are lowercased, since Android resource names
             * allow neither hyphens nor capitals; the name "Chess-Horse" gives
             * "ic_tab_chess_horse".
             */
            val drawableResName: String
                get() = "ic_tab_" + name.replace('-', '_').lowercase()
        }

        @Keep
        enum class Predefined: Icon {
            ANIMAL_FOOTPRINT,
            BADMINTON_BALL,
            BELL,
            BOOKMARK,
            BUBBLE,
            CALENDAR,
            CALENDAR_EMPTY,
            CALENDAR_WITH_TEXT,
            CARROT_APPLE,
            CART,
            CAT,
            CHAT_BUBBLE,
            CHESS_HORSE,
            CLOCK,
            CLOCK_SIMPLE,
            CLOCK_WITH_ARROW,
            CONTACT,
            CREDIT_CARD,
            CROSSWORD_WITH_PEN,
            CROWN,
            CURSOR_CLICK,
            DOG,
            DOWNLOAD,
            ENVELOPE,
            ENVELOPE_NEWS,
            ENVELOPE_OPEN,
            ENVELOPE_WITH_HEART,
            FACEBOOK,
            FACEBOOK_CIRCLE,
            FIRST_NEWS,
            FISHING_HOOK,
            FISHING_POLE_WITH_FISH,
            FLOWER,
            FOOTBALL,
            GALLERY,
            GAME_CONTROLLER,
            GEAR,
            GLOBE,
            GLOBE_WITH_USERS,
            GRID,
            HAND_SHAKE,
            HAND_WITH_SPROUT,
            HAPPY_SAD_MASK,
            HEADPHONES,
            HEADSET,
            HEART,
            HOUSE,
            IMAGES_TEXT,
            INFO_CIRCLE,
            INSTAGRAM,
            LAPTOP,
            LIGHT_BULB_WITH_GLOW,
            LINK,
            LINKEDIN_SQUARE,
            LIST,
            LOCATION_PIN,
            LOCATION_PIN_ON_MAP,
            MAGNIFIER,
            MAP,
            MEGAPHONE,
            MICROPHONE,
            NAVIGATION_ARROW,
            NEWS,
            NEWSPAPER,
            NEWSPAPER_ROLL,
            NOTE_WITH_PEN,
            NOTEBOOK,
            PLATE_WITH_UTENSILS,
            PODCASTER,
            SEARCH,
            SHOPPING_BAG,
            SHUTTLE,
            SPEECH_BUBBLES,
            SUDOKU,
            SUN,
            SUN_CLOUD,
            TIK_TOK,
            TOOLS,
            TROPHY,
            TROPHY_WITH_STAR,
            USER,
            USER_WITH_GEAR,
            USER_WITH_PAPER,
            USERS,
            VIDEO,
            WEB,
            X_SQUARE,
            YOUTUBE,
            /**
             * This is the default fallbackIcon of Custom when none is passed.
             */
            UNKNOWN,
        }
    }
}
