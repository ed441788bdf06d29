/*
 * Builds seven lookup tables, each turning an enum constant's ordinal into a fixed case number
 * starting at 1. Code that switches on these enums can then index a table with ordinal() instead
 * of depending on the ordinals themselves. All tables are filled once in the static initializer.
 * It runs on first use of any field and calls values() on each of the seven enum types. Each write
 * sits in its own try block that swallows NoSuchFieldError, so a constant missing from the enum at
 * runtime leaves its slot at 0 instead of failing class initialization; a 0 therefore means no
 * listed case matches.
 */
package unnamed;

import se.synenia.storage.model.appconfig.TabPage;
import se.synenia.storage.model.appconfig.UserPreferredTitle;
import se.synenia.storage.model.startpage.CarouselSize;
import se.synenia.storage.model.startpage.StartPageTopBar;
import se.synenia.storage.model.startpage.TextStartPageComponentParams;
import se.synenia.storage.model.startpage.WebContentStartPageComponentParams;

/**
 * Abstract and without instance members, so only the static tables are ever used; the final
 * modifier fixes each array reference, not the elements inside it.
 */
public abstract class EnumSwitchMaps {
    /**
     * Keyed by TabPage.TabPageType ordinal and holding 1 through 8 for START through UNKNOWN in
     * the order written below, with 0 for any constant not named.
     */
    public static final int[] $SwitchMap$se$synenia$storage$model$appconfig$TabPage$TabPageType;
    /**
     * Keyed by TabPage.Icon.Predefined ordinal and holding 1 through 89 in the order written
     * below, ANIMAL_FOOTPRINT first and UNKNOWN last.
     */
    public static final int[] $SwitchMap$se$synenia$storage$model$appconfig$TabPage$Icon$Predefined;
    /**
     * Keyed by StartPageTopBar.UserPreferredTitleIcon ordinal: Random maps to 1 and Newspaper to
     * 2.
     */
    public static final int[] $SwitchMap$se$synenia$storage$model$startpage$StartPageTopBar$UserPreferredTitleIcon;
    /**
     * Keyed by TextStartPageComponentParams.TextAlignment ordinal: LEFT 1, CENTER 2, RIGHT 3.
     */
    public static final int[] $SwitchMap$se$synenia$storage$model$startpage$TextStartPageComponentParams$TextAlignment;
    /**
     * Keyed by WebContentStartPageComponentParams.LayoutMode ordinal: INLINE 1, MULTILINE 2.
     */
    public static final int[] $SwitchMap$se$synenia$storage$model$startpage$WebContentStartPageComponentParams$LayoutMode;
    /**
     * Keyed by CarouselSize ordinal: small 1, medium 2, large 3, xlarge 4.
     */
    public static final int[] $SwitchMap$se$synenia$storage$model$startpage$CarouselSize;
    /**
     * Keyed by UserPreferredTitle.DisplayType ordinal: List 1, Grid 2.
     */
    public static final int[] $SwitchMap$se$synenia$storage$model$appconfig$UserPreferredTitle$DisplayType;

    static {
        // Sized from values().length, so every ordinal of the enum, including constants not
        // written below, is a valid index, and Java zero-fills the rest. Only NoSuchFieldError is
        // caught. If values() itself throws, class initialization fails and none of the seven
        // fields becomes usable.
        int[] tabPageTypes = new int[TabPage.TabPageType.values().length];
        try {
            // If START had ordinal 0, slot 0 would hold 1. The case number stays 1 wherever START
            // is declared in the enum, so reordering the enum does not change which branch a
            // switch takes.
            tabPageTypes[TabPage.TabPageType.START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tabPageTypes[TabPage.TabPageType.ARCHIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            tabPageTypes[TabPage.TabPageType.MY_CONTENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            tabPageTypes[TabPage.TabPageType.TITLE_PAGE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            tabPageTypes[TabPage.TabPageType.PODCASTS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            tabPageTypes[TabPage.TabPageType.SETTINGS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            tabPageTypes[TabPage.TabPageType.CUSTOM.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            // UNKNOWN gets its own case number 8, which keeps it apart from the 0 left in unlisted
            // slots.
            tabPageTypes[TabPage.TabPageType.UNKNOWN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // Assigned only after all eight writes, so the static final field is set exactly once and
        // is never seen half filled by code reading it after initialization.
        $SwitchMap$se$synenia$storage$model$appconfig$TabPage$TabPageType = tabPageTypes;
        // Same scheme for icons. The table is longer than 89 when the enum declares constants this
        // block does not name, and those extra slots read 0.
        int[] predefinedIcons = new int[TabPage.Icon.Predefined.values().length];
        try {
            // A switch on ANIMAL_FOOTPRINT reads predefinedIcons[ANIMAL_FOOTPRINT.ordinal()] and
            // gets 1, whatever that ordinal is.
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
            // Each try guards a single write. If CART were absent at runtime, only its write would
            // throw, no slot would change, and the remaining icons would still be filled.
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
            // Ordinals are distinct per constant, so no two writes here target the same slot and
            // the order of the writes does not affect the result.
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
            // YOUTUBE takes 88, the last named icon before UNKNOWN.
            predefinedIcons[TabPage.Icon.Predefined.YOUTUBE.ordinal()] = 88;
        } catch (NoSuchFieldError e) {}
        try {
            // UNKNOWN closes the list at 89. Case numbers 1 to 89 are each used once, so no two
            // listed icons share a branch.
            predefinedIcons[TabPage.Icon.Predefined.UNKNOWN.ordinal()] = 89;
        } catch (NoSuchFieldError e) {}
        // Published only after all 89 writes, matching the tab table above.
        $SwitchMap$se$synenia$storage$model$appconfig$TabPage$Icon$Predefined = predefinedIcons;
        // Built after the icon table; the order of the seven blocks matters only in that each
        // field is assigned once its own array is complete.
        int[] titleIcons = new int[StartPageTopBar.UserPreferredTitleIcon.values().length];
        try {
            // Constant names here are mixed case exactly as the enum declares them; a rename in
            // the enum surfaces as NoSuchFieldError and leaves the slot 0.
            titleIcons[StartPageTopBar.UserPreferredTitleIcon.Random.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            titleIcons[StartPageTopBar.UserPreferredTitleIcon.Newspaper.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$se$synenia$storage$model$startpage$StartPageTopBar$UserPreferredTitleIcon = titleIcons;
        // Three alignments map to 1, 2, 3, so a switch reading 0 here means the alignment is none
        // of LEFT, CENTER or RIGHT.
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
        $SwitchMap$se$synenia$storage$model$startpage$TextStartPageComponentParams$TextAlignment = textAlignments;
        // Two layout modes. Any other constant the enum may gain reads 0 and falls to a switch's
        // default branch.
        int[] layoutModes = new int[WebContentStartPageComponentParams.LayoutMode.values().length];
        try {
            layoutModes[WebContentStartPageComponentParams.LayoutMode.INLINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            layoutModes[WebContentStartPageComponentParams.LayoutMode.MULTILINE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$se$synenia$storage$model$startpage$WebContentStartPageComponentParams$LayoutMode = layoutModes;
        // CarouselSize is indexed directly rather than as a nested type, and its constants are
        // lower case.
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
            // xlarge gets 4, the highest carousel case number; a constant added after it would
            // stay 0 until a write is added here.
            carouselSizes[CarouselSize.xlarge.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$se$synenia$storage$model$startpage$CarouselSize = carouselSizes;
        // Last table built. Once it is assigned, the initializer finishes and all seven fields
        // hold their arrays.
        int[] displayTypes = new int[UserPreferredTitle.DisplayType.values().length];
        try {
            displayTypes[UserPreferredTitle.DisplayType.List.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            displayTypes[UserPreferredTitle.DisplayType.Grid.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$se$synenia$storage$model$appconfig$UserPreferredTitle$DisplayType = displayTypes;
    }
}
