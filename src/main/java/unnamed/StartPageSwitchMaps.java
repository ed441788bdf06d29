/*
 * Builds six int arrays once, when the class is initialized, and each one turns a start page enum
 * constant into a small fixed case number. Each array is indexed by the constant's ordinal(). It
 * holds a number for every constant listed here, counting from 1 in the order the statements run.
 * A switch reads table[value.ordinal()] and branches on that number, so the case numbers stay the
 * same even if the enum's constants are reordered. Slots for constants not listed keep Java's
 * default of 0, which matches no numbered case. Each table is filled completely in a local array
 * before its public field is assigned.
 */
package unnamed;

import se.synenia.prenly.domain.model.startpage.CarouselSize;
import se.synenia.prenly.domain.model.startpage.StartPageTopBar;
import se.synenia.prenly.domain.model.startpage.TabPage;
import se.synenia.prenly.domain.model.startpage.TextStartPageComponentParams;
import se.synenia.prenly.domain.model.startpage.WebContentStartPageComponentParams;

// Ordinal lookup tables used by switch statements over the start page enums.
public abstract class StartPageSwitchMaps {
    /**
     * Tab page types, eight entries: ARCHIVE maps to 1 and START to 8. The array length comes from
     * TabPageType.values().length, so it can be longer than eight, and any extra slots stay 0.
     */
    public static final int[] $SwitchMap$se$synenia$prenly$domain$model$startpage$TabPage$TabPageType;
    /**
     * Predefined tab icons, 89 entries: ANIMAL_FOOTPRINT maps to 1 and YOUTUBE to 88, and UNKNOWN
     * is placed last at 89.
     */
    public static final int[] $SwitchMap$se$synenia$prenly$domain$model$startpage$TabPage$Icon$Predefined;
    /**
     * Title icon preference: Random maps to 1 and Newspaper to 2.
     */
    public static final int[] $SwitchMap$se$synenia$prenly$domain$model$startpage$StartPageTopBar$UserPreferredTitleIcon;
    /**
     * Text alignment: LEFT maps to 1, CENTER to 2 and RIGHT to 3.
     */
    public static final int[] $SwitchMap$se$synenia$prenly$domain$model$startpage$TextStartPageComponentParams$TextAlignment;
    /**
     * Web content layout: INLINE maps to 1 and MULTILINE to 2.
     */
    public static final int[] $SwitchMap$se$synenia$prenly$domain$model$startpage$WebContentStartPageComponentParams$LayoutMode;
    /**
     * Carousel size: small maps to 1, medium to 2, large to 3 and xlarge to 4. The constant names
     * are lower case in the enum itself and are used as they stand.
     */
    public static final int[] $SwitchMap$se$synenia$prenly$domain$model$startpage$CarouselSize;

    static {
        // Sizing the array from values().length gives one slot per constant of the enum as loaded
        // at run time. A constant's ordinal is always below that length, so no store below can go
        // out of bounds. Two distinct constants never share an ordinal, so each slot is written at
        // most once.
        int[] tabPageTypes = new int[TabPage.TabPageType.values().length];
        // Each store sits in its own try block because naming a constant that the loaded enum does
        // not declare throws NoSuchFieldError. Catching it leaves just that slot at 0 and lets the
        // remaining stores and the rest of class initialization go on, so one missing constant
        // does not fail the whole class.
        try {
            // ordinal() is called on the constant itself, so the chosen slot always matches the
            // enum class actually loaded rather than any numbering fixed in advance.
            tabPageTypes[TabPage.TabPageType.ARCHIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // This block runs whether or not the previous store threw, because each empty handler
        // simply falls through to the next statement.
        try {
            tabPageTypes[TabPage.TabPageType.MY_CONTENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            tabPageTypes[TabPage.TabPageType.TITLE_PAGE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            tabPageTypes[TabPage.TabPageType.PODCASTS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            tabPageTypes[TabPage.TabPageType.SETTINGS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            tabPageTypes[TabPage.TabPageType.CUSTOM.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            // UNKNOWN gets 7 here, so, unlike in the icon table, it is not the last number; START,
            // listed after it, gets 8.
            tabPageTypes[TabPage.TabPageType.UNKNOWN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            tabPageTypes[TabPage.TabPageType.START.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // The field is assigned only after all eight stores, so code that reads it after class
        // initialization sees the table complete. Worked through: a switch on START reads
        // tabPageTypes[START.ordinal()], gets 8 and takes the case numbered 8.
        $SwitchMap$se$synenia$prenly$domain$model$startpage$TabPage$TabPageType = tabPageTypes;
        // The icon numbers follow the order of the statements here, not the enum's own ordinals.
        // For example, CAT gets 11 wherever CAT sits in TabPage.Icon.Predefined, so
        // predefinedIcons[CAT.ordinal()] is 11.
        int[] predefinedIcons = new int[TabPage.Icon.Predefined.values().length];
        try {
            predefinedIcons[TabPage.Icon.Predefined.ANIMAL_FOOTPRINT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.BADMINTON_BALL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.BELL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.BOOKMARK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.BUBBLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CALENDAR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CALENDAR_EMPTY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CALENDAR_WITH_TEXT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CARROT_APPLE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CART.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CAT.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CHAT_BUBBLE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CHESS_HORSE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CLOCK.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CLOCK_SIMPLE.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CLOCK_WITH_ARROW.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CONTACT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CREDIT_CARD.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CROSSWORD_WITH_PEN.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CROWN.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.CURSOR_CLICK.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.DOG.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.DOWNLOAD.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.ENVELOPE.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.ENVELOPE_NEWS.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.ENVELOPE_OPEN.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.ENVELOPE_WITH_HEART.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.FACEBOOK.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.FACEBOOK_CIRCLE.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.FIRST_NEWS.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.FISHING_HOOK.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.FISHING_POLE_WITH_FISH.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.FLOWER.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.FOOTBALL.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.GALLERY.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.GAME_CONTROLLER.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.GEAR.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.GLOBE.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.GLOBE_WITH_USERS.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.GRID.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.HAND_SHAKE.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.HAND_WITH_SPROUT.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.HAPPY_SAD_MASK.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.HEADPHONES.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.HEADSET.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.HEART.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.HOUSE.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.IMAGES_TEXT.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.INFO_CIRCLE.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.INSTAGRAM.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.LAPTOP.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.LIGHT_BULB_WITH_GLOW.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.LINK.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.LINKEDIN_SQUARE.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.LIST.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.LOCATION_PIN.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.LOCATION_PIN_ON_MAP.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.MAGNIFIER.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.MAP.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.MEGAPHONE.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.MICROPHONE.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.NAVIGATION_ARROW.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            // NEWS, NEWSPAPER and NEWSPAPER_ROLL are separate constants with consecutive numbers
            // 63, 64 and 65, so each gets its own branch.
            predefinedIcons[TabPage.Icon.Predefined.NEWS.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.NEWSPAPER.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.NEWSPAPER_ROLL.ordinal()] = 65;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.NOTE_WITH_PEN.ordinal()] = 66;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.NOTEBOOK.ordinal()] = 67;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.PLATE_WITH_UTENSILS.ordinal()] = 68;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.PODCASTER.ordinal()] = 69;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.SEARCH.ordinal()] = 70;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.SHOPPING_BAG.ordinal()] = 71;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.SHUTTLE.ordinal()] = 72;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.SPEECH_BUBBLES.ordinal()] = 73;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.SUDOKU.ordinal()] = 74;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.SUN.ordinal()] = 75;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.SUN_CLOUD.ordinal()] = 76;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.TIK_TOK.ordinal()] = 77;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.TOOLS.ordinal()] = 78;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.TROPHY.ordinal()] = 79;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.TROPHY_WITH_STAR.ordinal()] = 80;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.USER.ordinal()] = 81;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.USER_WITH_GEAR.ordinal()] = 82;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.USER_WITH_PAPER.ordinal()] = 83;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.USERS.ordinal()] = 84;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.VIDEO.ordinal()] = 85;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.WEB.ordinal()] = 86;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.X_SQUARE.ordinal()] = 87;
        } catch (NoSuchFieldError e) {}
        try {
            predefinedIcons[TabPage.Icon.Predefined.YOUTUBE.ordinal()] = 88;
        } catch (NoSuchFieldError e) {}
        try {
            // UNKNOWN is numbered after every named icon and takes 89. A constant present in the
            // enum but not listed here reads 0 instead, so it matches no numbered case rather than
            // the UNKNOWN case.
            predefinedIcons[TabPage.Icon.Predefined.UNKNOWN.ordinal()] = 89;
        } catch (NoSuchFieldError e) {}
        // Assigned once the last icon store is done; the field and the local name the same array
        // object.
        $SwitchMap$se$synenia$prenly$domain$model$startpage$TabPage$Icon$Predefined = predefinedIcons;
        // Only two title icon choices are numbered; any other constant of UserPreferredTitleIcon
        // keeps 0.
        int[] titleIcons = new int[StartPageTopBar.UserPreferredTitleIcon.values().length];
        try {
            // Mixed-case constant names such as Random are used exactly as the enum declares them.
            titleIcons[StartPageTopBar.UserPreferredTitleIcon.Random.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            titleIcons[StartPageTopBar.UserPreferredTitleIcon.Newspaper.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$se$synenia$prenly$domain$model$startpage$StartPageTopBar$UserPreferredTitleIcon = titleIcons;
        // Alignment numbers run LEFT, CENTER, RIGHT as 1 to 3, so a switch that reads 2 has been
        // given CENTER.
        int[] textAlignments = new int[TextStartPageComponentParams.TextAlignment.values().length];
        try {
            textAlignments[TextStartPageComponentParams.TextAlignment.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            textAlignments[TextStartPageComponentParams.TextAlignment.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            textAlignments[TextStartPageComponentParams.TextAlignment.RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$se$synenia$prenly$domain$model$startpage$TextStartPageComponentParams$TextAlignment = textAlignments;
        // Two layout modes are numbered, INLINE then MULTILINE, but the array still has one slot
        // for every constant the enum declares.
        int[] layoutModes = new int[WebContentStartPageComponentParams.LayoutMode.values().length];
        try {
            layoutModes[WebContentStartPageComponentParams.LayoutMode.INLINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            layoutModes[WebContentStartPageComponentParams.LayoutMode.MULTILINE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$se$synenia$prenly$domain$model$startpage$WebContentStartPageComponentParams$LayoutMode = layoutModes;
        // Carousel sizes are numbered from smallest to largest, 1 to 4; for example,
        // carouselSizes[xlarge.ordinal()] reads 4.
        int[] carouselSizes = new int[CarouselSize.values().length];
        try {
            carouselSizes[CarouselSize.small.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            carouselSizes[CarouselSize.medium.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            carouselSizes[CarouselSize.large.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            carouselSizes[CarouselSize.xlarge.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Last table assigned: once this line runs the static initializer ends and all six fields
        // are set.
        $SwitchMap$se$synenia$prenly$domain$model$startpage$CarouselSize = carouselSizes;
    }
}
