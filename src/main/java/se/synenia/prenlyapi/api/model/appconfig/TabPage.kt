/*
 * Reads a tab page entry of the app config from JSON with Jackson, holding its icon, optional
 * name, page type and optional custom tab settings. Icon values go through IconDeserializer: a
 * string with the "custom-" prefix becomes a Custom icon whose fallback is the predefined icon
 * named by the rest of the string, and any other string is looked up among the Predefined wire
 * names. Empty, non-string or unreadable icon values end as Predefined.UNKNOWN rather than failing
 * the whole entry.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/**
 * Jackson builds instances through this constructor; icon and type are non-null Kotlin types,
 * while name and customTabProperties may be null.
 */
data class TabPage @JsonCreator constructor(
    @JsonProperty("icon") val icon: Icon,
    @JsonProperty("name") val name: String?,
    @JsonProperty("type") val type: TabPageType,
    @JsonProperty("custom_tab_properties") val customTabProperties: CustomTabProperties? = null
) {
    /**
     * Putting the deserializer on the interface sends every Icon-typed property, such as
     * TabPage.icon, through IconDeserializer.
     */
    @JsonDeserialize(using = IconDeserializer::class)
    sealed interface Icon {

        @JsonDeserialize
        enum class Predefined : Icon {
            @JsonProperty("animal-footprint") ANIMAL_FOOTPRINT,
            @JsonProperty("badminton-ball") BADMINTON_BALL,
            @JsonProperty("bell") BELL,
            @JsonProperty("bookmark") BOOKMARK,
            @JsonProperty("bubble") BUBBLE,
            @JsonProperty("calendar") CALENDAR,
            @JsonProperty("calendar-empty") CALENDAR_EMPTY,
            @JsonProperty("calendar-with-text") CALENDAR_WITH_TEXT,
            @JsonProperty("carrot-apple") CARROT_APPLE,
            @JsonProperty("cart") CART,
            @JsonProperty("cat") CAT,
            @JsonProperty("chat-bubble") CHAT_BUBBLE,
            @JsonProperty("chess-horse") CHESS_HORSE,
            @JsonProperty("clock") CLOCK,
            @JsonProperty("clock-simple") CLOCK_SIMPLE,
            @JsonProperty("clock-with-arrow") CLOCK_WITH_ARROW,
            @JsonProperty("contact") CONTACT,
            @JsonProperty("credit-card") CREDIT_CARD,
            @JsonProperty("crossword-with-pen") CROSSWORD_WITH_PEN,
            @JsonProperty("crown") CROWN,
            @JsonProperty("cursor-click") CURSOR_CLICK,
            @JsonProperty("dog") DOG,
            @JsonProperty("download") DOWNLOAD,
            @JsonProperty("envelope") ENVELOPE,
            @JsonProperty("envelope-news") ENVELOPE_NEWS,
            @JsonProperty("envelope-open") ENVELOPE_OPEN,
            @JsonProperty("envelope-with-heart") ENVELOPE_WITH_HEART,
            @JsonProperty("facebook") FACEBOOK,
            @JsonProperty("facebook-circle") FACEBOOK_CIRCLE,
            @JsonProperty("first-news") FIRST_NEWS,
            @JsonProperty("fishing-hook") FISHING_HOOK,
            @JsonProperty("fishing-pole-with-fish") FISHING_POLE_WITH_FISH,
            @JsonProperty("flower") FLOWER,
            @JsonProperty("football") FOOTBALL,
            @JsonProperty("gallery") GALLERY,
            @JsonProperty("game-controller") GAME_CONTROLLER,
            @JsonProperty("gear") GEAR,
            @JsonProperty("globe") GLOBE,
            @JsonProperty("globe-with-users") GLOBE_WITH_USERS,
            @JsonProperty("grid") GRID,
            @JsonProperty("hand-shake") HAND_SHAKE,
            @JsonProperty("hand-with-sprout") HAND_WITH_SPROUT,
            @JsonProperty("happy-sad-mask") HAPPY_SAD_MASK,
            @JsonProperty("headphones") HEADPHONES,
            @JsonProperty("headset") HEADSET,
            @JsonProperty("heart") HEART,
            @JsonProperty("house") HOUSE,
            @JsonProperty("images-text") IMAGES_TEXT,
            @JsonProperty("info-circle") INFO_CIRCLE,
            @JsonProperty("instagram") INSTAGRAM,
            @JsonProperty("laptop") LAPTOP,
            @JsonProperty("light-bulb-with-glow") LIGHT_BULB_WITH_GLOW,
            @JsonProperty("link") LINK,
            @JsonProperty("linkedin-square") LINKEDIN_SQUARE,
            @JsonProperty("list") LIST,
            @JsonProperty("location-pin") LOCATION_PIN,
            @JsonProperty("location-pin-on-map") LOCATION_PIN_ON_MAP,
            @JsonProperty("magnifier") MAGNIFIER,
            @JsonProperty("map") MAP,
            @JsonProperty("megaphone") MEGAPHONE,
            @JsonProperty("microphone") MICROPHONE,
            @JsonProperty("navigation-arrow") NAVIGATION_ARROW,
            @JsonProperty("news") NEWS,
            @JsonProperty("newspaper") NEWSPAPER,
            @JsonProperty("newspaper-roll") NEWSPAPER_ROLL,
            @JsonProperty("note-with-pen") NOTE_WITH_PEN,
            @JsonProperty("notebook") NOTEBOOK,
            @JsonProperty("plate-with-utensils") PLATE_WITH_UTENSILS,
            @JsonProperty("podcaster") PODCASTER,
            @JsonProperty("search") SEARCH,
            @JsonProperty("shopping-bag") SHOPPING_BAG,
            @JsonProperty("shuttle") SHUTTLE,
            @JsonProperty("speech-bubbles") SPEECH_BUBBLES,
            @JsonProperty("sudoku") SUDOKU,
            @JsonProperty("sun") SUN,
            @JsonProperty("sun-cloud") SUN_CLOUD,
            @JsonProperty("tik-tok") TIK_TOK,
            @JsonProperty("tools") TOOLS,
            @JsonProperty("trophy") TROPHY,
            @JsonProperty("trophy-with-star") TROPHY_WITH_STAR,
            @JsonProperty("user") USER,
            @JsonProperty("user-with-gear") USER_WITH_GEAR,
            @JsonProperty("user-with-paper") USER_WITH_PAPER,
            @JsonProperty("users") USERS,
            @JsonProperty("video") VIDEO,
            @JsonProperty("web") WEB,
            @JsonProperty("x-square") X_SQUARE,
            @JsonProperty("youtube") YOUTUBE,
            /**
             * Jackson's enum default for unmatched names, and also the result IconDeserializer
             * returns whenever reading fails.
             */
            @JsonEnumDefaultValue UNKNOWN
        }

        /**
         * name keeps the full string with its prefix, while fallbackIcon is resolved from the
         * remainder: "custom-bell" gets BELL and "custom-logo" gets UNKNOWN.
         */
        data class Custom(val name: String, val fallbackIcon: Predefined = Predefined.UNKNOWN) : Icon {

            companion object {
                const val PREFIX = "custom-"
            }

            /**
             * require throws IllegalArgumentException, so constructing a Custom whose name lacks
             * the prefix fails at once.
             */
            init {
                require(name.startsWith(PREFIX)) { "The custom icon name `$name` should start with `$PREFIX` prefix." }
            }
        }
    }

    enum class TabPageType {
        @JsonProperty("start") START,
        @JsonProperty("archive") ARCHIVE,
        @JsonProperty("my-content") MY_CONTENT,
        @JsonProperty("title-page") TITLE_PAGE,
        @JsonProperty("podcasts") PODCASTS,
        @JsonProperty("settings") SETTINGS,
        @JsonProperty("custom") CUSTOM,
        @JsonEnumDefaultValue UNKNOWN
    }

    /**
     * All four properties are non-null Kotlin types with no defaults, so a custom tab's JSON
     * object must supply each of them.
     */
    data class CustomTabProperties @JsonCreator constructor(
        @JsonProperty("url") val url: String,
        @JsonProperty("show_browser_navigator") val showBrowserNavigator: Boolean,
        @JsonProperty("enable_js_bridge") val enableJsBridge: Boolean,
        @JsonProperty("extra_http_headers") val extraHttpHeaders: List<String>
    )

    // Any value that cannot be read as an icon falls back to Predefined.UNKNOWN.
    class IconDeserializer : JsonDeserializer<Icon>() {
        /**
         * Wraps the name in quotes to form a JSON string literal, parses it with a fresh parser
         * from the same codec, and reads it as a Predefined. Any exception, including one from a
         * name whose quote characters make the literal invalid, is turned into UNKNOWN.
         */
        private fun deserializePredefined(p: JsonParser, name: String): Icon.Predefined =
            runCatching {
                val parser2 = p.codec.factory.createParser("\"$name\"")
                p.codec.readValue(parser2, Icon.Predefined::class.java)
            }.getOrDefault(Icon.Predefined.UNKNOWN)

        /**
         * The outer runCatching turns any error raised while reading the token or building the
         * icon into UNKNOWN, so this method does not throw to its caller.
         */
        override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Icon = runCatching {
            val currentToken = p.currentToken
            // Only a JSON string token is read; numbers, booleans, objects and arrays leave string
            // null.
            val string = if (currentToken == JsonToken.VALUE_STRING) p.valueAsString else null
            // A null or empty string has no name to match and maps straight to UNKNOWN.
            if (string.isNullOrEmpty()) {
                Icon.Predefined.UNKNOWN
            } else if (string.startsWith(Icon.Custom.PREFIX)) {
                // The prefix was checked just above, so the require in Custom's init passes here.
                Icon.Custom(
                    name = string,
                    fallbackIcon = deserializePredefined(p, string.removePrefix(Icon.Custom.PREFIX))
                )
            } else {
                // A plain name such as "bell" gives BELL; an unmatched name such as "rocket" gives
                // UNKNOWN.
                deserializePredefined(p, string)
            }
        }.getOrDefault(Icon.Predefined.UNKNOWN)
    }
}
