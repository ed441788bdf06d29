/*
 * Models one tab of an app configuration as kotlinx.serialization data: the tab's kind, its icon,
 * an optional title and, for custom tabs, web page settings. Icons have two forms that both travel
 * as a single JSON string. A custom icon is a string with the custom prefix, and a predefined icon
 * is an enum serial name. IconSerializer turns that string into one of the two forms. Every icon
 * string that fails to decode becomes the UNKNOWN icon rather than an error, so one bad icon does
 * not stop the whole tab list from loading.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive

/**
 * Only type and icon must be present in the JSON; name and custom_tab_properties default to null
 * when the keys are absent.
 */
@Serializable
data class TabPage(
    val type: TabPageType,
    val icon: Icon,
    val name: String? = null,
    @SerialName("custom_tab_properties")
    val customTabProperties: CustomTabProperties? = null,
) {

    /**
     * Only url is required; the flags default to false and the header list to empty, so a minimal
     * object such as {"url": "..."} decodes. The properties are vars, so a decoded instance can be
     * changed in place.
     */
    @Serializable
    data class CustomTabProperties(
        var url: String,
        @SerialName("show_browser_navigator")
        var showBrowserNavigator: Boolean = false,
        @SerialName("enable_js_bridge")
        var enableJsBridge: Boolean = false,
        @SerialName("extra_http_headers")
        var extraHttpHeaders: List<String> = emptyList(),
    )

    /**
     * Both variants are written as one plain string through IconSerializer, so the JSON field
     * holds no type discriminator.
     */
    @Serializable(with = IconSerializer::class)
    sealed interface Icon {

        /**
         * The name keeps its prefix, so serializing writes it back unchanged. The fallback is the
         * predefined icon whose serial name matches the rest of the name, or UNKNOWN if none
         * matches.
         */
        data class Custom(
            val name: String,
            val fallbackIcon: Predefined = Predefined.UNKNOWN,
        ) : Icon {
            /**
             * Building an instance throws IllegalArgumentException unless the name has the prefix:
             * "custom-cat" passes, while "cat" fails.
             */
            init {
                require(name.startsWith(PREFIX)) {
                    "The custom icon name `$name` should start with `$PREFIX` prefix."
                }
            }

            companion object {
                const val PREFIX = "custom-"
            }
        }

        /**
         * The serial names are the strings on the wire. The generated enum serializer maps them
         * both ways and is used by IconSerializer for decoding and encoding.
         */
        @Serializable
        enum class Predefined : Icon {
            @SerialName("animal-footprint")
            ANIMAL_FOOTPRINT,

            @SerialName("badminton-ball")
            BADMINTON_BALL,

            @SerialName("bell")
            BELL,

            @SerialName("bookmark")
            BOOKMARK,

            @SerialName("bubble")
            BUBBLE,

            @SerialName("calendar")
            CALENDAR,

            @SerialName("calendar-empty")
            CALENDAR_EMPTY,

            @SerialName("calendar-with-text")
            CALENDAR_WITH_TEXT,

            @SerialName("carrot-apple")
            CARROT_APPLE,

            @SerialName("cart")
            CART,

            @SerialName("cat")
            CAT,

            @SerialName("chat-bubble")
            CHAT_BUBBLE,

            @SerialName("chess-horse")
            CHESS_HORSE,

            @SerialName("clock")
            CLOCK,

            @SerialName("clock-simple")
            CLOCK_SIMPLE,

            @SerialName("clock-with-arrow")
            CLOCK_WITH_ARROW,

            @SerialName("contact")
            CONTACT,

            @SerialName("credit-card")
            CREDIT_CARD,

            @SerialName("crossword-with-pen")
            CROSSWORD_WITH_PEN,

            @SerialName("crown")
            CROWN,

            @SerialName("cursor-click")
            CURSOR_CLICK,

            @SerialName("dog")
            DOG,

            @SerialName("download")
            DOWNLOAD,

            @SerialName("envelope")
            ENVELOPE,

            @SerialName("envelope-news")
            ENVELOPE_NEWS,

            @SerialName("envelope-open")
            ENVELOPE_OPEN,

            @SerialName("envelope-with-heart")
            ENVELOPE_WITH_HEART,

            @SerialName("facebook")
            FACEBOOK,

            @SerialName("facebook-circle")
            FACEBOOK_CIRCLE,

            @SerialName("first-news")
            FIRST_NEWS,

            @SerialName("fishing-hook")
            FISHING_HOOK,

            @SerialName("fishing-pole-with-fish")
            FISHING_POLE_WITH_FISH,

            @SerialName("flower")
            FLOWER,

            @SerialName("football")
            FOOTBALL,

            @SerialName("gallery")
            GALLERY,

            @SerialName("game-controller")
            GAME_CONTROLLER,

            @SerialName("gear")
            GEAR,

            @SerialName("globe")
            GLOBE,

            @SerialName("globe-with-users")
            GLOBE_WITH_USERS,

            @SerialName("grid")
            GRID,

            @SerialName("hand-shake")
            HAND_SHAKE,

            @SerialName("hand-with-sprout")
            HAND_WITH_SPROUT,

            @SerialName("happy-sad-mask")
            HAPPY_SAD_MASK,

            @SerialName("headphones")
            HEADPHONES,

            @SerialName("headset")
            HEADSET,

            @SerialName("heart")
            HEART,

            @SerialName("house")
            HOUSE,

            @SerialName("images-text")
            IMAGES_TEXT,

            @SerialName("info-circle")
            INFO_CIRCLE,

            @SerialName("instagram")
            INSTAGRAM,

            @SerialName("laptop")
            LAPTOP,

            @SerialName("light-bulb-with-glow")
            LIGHT_BULB_WITH_GLOW,

            @SerialName("link")
            LINK,

            @SerialName("linkedin-square")
            LINKEDIN_SQUARE,

            @SerialName("list")
            LIST,

            @SerialName("location-pin")
            LOCATION_PIN,

            @SerialName("location-pin-on-map")
            LOCATION_PIN_ON_MAP,

            @SerialName("magnifier")
            MAGNIFIER,

            @SerialName("map")
            MAP,

            @SerialName("megaphone")
            MEGAPHONE,

            @SerialName("microphone")
            MICROPHONE,

            @SerialName("navigation-arrow")
            NAVIGATION_ARROW,

            @SerialName("news")
            NEWS,

            @SerialName("newspaper")
            NEWSPAPER,

            @SerialName("newspaper-roll")
            NEWSPAPER_ROLL,

            @SerialName("note-with-pen")
            NOTE_WITH_PEN,

            @SerialName("notebook")
            NOTEBOOK,

            @SerialName("plate-with-utensils")
            PLATE_WITH_UTENSILS,

            @SerialName("podcaster")
            PODCASTER,

            @SerialName("search")
            SEARCH,

            @SerialName("shopping-bag")
            SHOPPING_BAG,

            @SerialName("shuttle")
            SHUTTLE,

            @SerialName("speech-bubbles")
            SPEECH_BUBBLES,

            @SerialName("sudoku")
            SUDOKU,

            @SerialName("sun")
            SUN,

            @SerialName("sun-cloud")
            SUN_CLOUD,

            @SerialName("tik-tok")
            TIK_TOK,

            @SerialName("tools")
            TOOLS,

            @SerialName("trophy")
            TROPHY,

            @SerialName("trophy-with-star")
            TROPHY_WITH_STAR,

            @SerialName("user")
            USER,

            @SerialName("user-with-gear")
            USER_WITH_GEAR,

            @SerialName("user-with-paper")
            USER_WITH_PAPER,

            @SerialName("users")
            USERS,

            @SerialName("video")
            VIDEO,

            @SerialName("web")
            WEB,

            @SerialName("x-square")
            X_SQUARE,

            @SerialName("youtube")
            YOUTUBE,

            @SerialName("unknown")
            UNKNOWN; // Used as a fallback for new icons that are not known yet
        }

    }

    object IconSerializer : KSerializer<Icon> {
        /**
         * A STRING primitive descriptor matches the bare string form that serialize writes and
         * deserialize reads.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor(Icon::class.java.name, PrimitiveKind.STRING)

        /**
         * Worked cases: "custom-cat" gives Custom("custom-cat", CAT), "custom-rocket" gives
         * Custom("custom-rocket", UNKNOWN), "bell" gives BELL and "rocket" gives UNKNOWN. Any
         * Throwable, such as a non-string token or a failed cast, also ends in UNKNOWN.
         */
        override fun deserialize(decoder: Decoder): Icon =
            try {
                val value = decoder.decodeString()
                (decoder as JsonDecoder).let {
                    if (value.startsWith(Icon.Custom.PREFIX)) {
                        // Calling Custom's constructor cannot fail its require check here, because
                        // this branch runs only after the prefix test passed.
                        Icon.Custom(
                            name = value,
                            fallbackIcon = it.deserializePredefined(value.removePrefix(Icon.Custom.PREFIX)),
                        )
                    } else {
                        it.deserializePredefined(value)
                    }
                }
            } catch (_: Throwable) {
                Icon.Predefined.UNKNOWN
            }

        /**
         * Predefined values go through the enum serializer, which writes their serial names, and
         * Custom values write their prefixed name. Decoding the output therefore gives back an
         * equal icon.
         */
        override fun serialize(encoder: Encoder, value: Icon): Unit =
            when (value) {
                is Icon.Predefined -> Icon.Predefined.serializer().serialize(encoder, value)
                is Icon.Custom -> encoder.encodeString(value.name)
            }

        /**
         * The string is wrapped in a JsonPrimitive so the enum serializer can decode it with the
         * same Json configuration as the outer decoder. A name matching no entry throws, and the
         * catch maps that to UNKNOWN.
         */
        private fun JsonDecoder.deserializePredefined(value: String): Icon.Predefined =
            try {
                json.decodeFromJsonElement(Icon.Predefined.serializer(), JsonPrimitive(value))
            } catch (_: Throwable) {
                Icon.Predefined.UNKNOWN
            }
    }

    /**
     * Unlike Icon, this enum has no custom serializer, so no code here maps an unrecognized type
     * string to UNKNOWN. That string goes to the generated enum serializer as is.
     */
    @Serializable
    enum class TabPageType {
        @SerialName("start")
        START,

        @SerialName("archive")
        ARCHIVE,

        @SerialName("my-content")
        MY_CONTENT,

        @SerialName("title-page")
        TITLE_PAGE,

        @SerialName("podcasts")
        PODCASTS,

        @SerialName("settings")
        SETTINGS,

        @SerialName("custom")
        CUSTOM,

        @SerialName("unknown")
        UNKNOWN,
    }
}
