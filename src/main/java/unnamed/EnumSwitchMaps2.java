/*
 * Builds, once at class load, five lookup tables that let switch statements over five API enums
 * branch on plain ints. Each table is sized to its enum's constant count at run time and indexed
 * by ordinal. It holds a 1-based case number for each constant named here. A switch reads
 * table[value.ordinal()] and branches on that number, so slots for constants not named here stay 0
 * and match no case. Each store sits in its own try, so a constant that no longer exists at run
 * time leaves its slot at 0 instead of failing class initialization.
 */
package unnamed;

import se.synenia.prenlyapi.api.model.appconfig.TabPage;
import se.synenia.prenlyapi.api.model.appconfig.UserPreferredTitle;
import se.synenia.prenlyapi.api.model.startpage.StartPageUserPreferredTitleIcon;
import se.synenia.prenlyapi.api.model.startpage.TextStartPageComponentParams;

/**
 * Abstract and holding only static state, so it is used through its fields, never through
 * instances.
 */
public abstract class EnumSwitchMaps2 {
	/**
	 * Case numbers for TabPage.TabPageType, from START at 1 to UNKNOWN at 8, indexed by ordinal.
	 */
	public static final int[] $SwitchMap$se$synenia$prenlyapi$api$model$appconfig$TabPage$TabPageType;
	/**
	 * Case numbers for TabPage.Icon.Predefined, 1 to 89 in the order the constants are stored
	 * below.
	 */
	public static final int[] $SwitchMap$se$synenia$prenlyapi$api$model$appconfig$TabPage$Icon$Predefined;
	/**
	 * Case numbers for StartPageUserPreferredTitleIcon: Random is 1 and Newspaper is 2.
	 */
	public static final int[] $SwitchMap$se$synenia$prenlyapi$api$model$startpage$StartPageUserPreferredTitleIcon;
	/**
	 * Case numbers for the text alignment enum: LEFT 1, CENTER 2, RIGHT 3.
	 */
	public static final int[] $SwitchMap$se$synenia$prenlyapi$api$model$startpage$TextStartPageComponentParams$TextAlignment;
	/**
	 * Case numbers for UserPreferredTitle.DisplayType: List 1 and Grid 2.
	 */
	public static final int[] $SwitchMap$se$synenia$prenlyapi$api$model$appconfig$UserPreferredTitle$DisplayType;

	static {
		// Sizing from values().length at run time keeps every ordinal in range. A store can fail
		// only because a constant is missing, never because of the index.
		int[] tabPageTypes = new int[TabPage.TabPageType.values().length];
		try {
			// Worked example: if START has ordinal 0, slot 0 becomes 1, and a switch given START
			// reads 1 and takes its first case. The case number does not depend on the ordinal, so
			// reordering the enum does not change which case runs.
			tabPageTypes[TabPage.TabPageType.START.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		// A NoSuchFieldError from a missing constant is swallowed, so the remaining entries are
		// still filled in. The skipped slot keeps its default of 0.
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
			// UNKNOWN gets its own case, 8, so a switch can tell it apart from an unlisted
			// constant, which reads 0.
			tabPageTypes[TabPage.TabPageType.UNKNOWN.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		// Published only once filled. The same pattern of filling a local array and then assigning
		// it repeats for each of the five tables.
		$SwitchMap$se$synenia$prenlyapi$api$model$appconfig$TabPage$TabPageType = tabPageTypes;
		// Icon table: 89 named entries, numbered in the order they appear here, with UNKNOWN last
		// at 89.
		int[] predefinedIcons = new int[TabPage.Icon.Predefined.values().length];
		try {
			// An icon constant absent at run time leaves its slot at 0. A switch over it then
			// matches no case instead of taking a neighbour's case.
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
			// Numbers within one table must stay distinct, because two constants sharing a number
			// would take the same case. A new entry needs an unused number, and the reading switch
			// needs a case for it.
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
			// UNKNOWN closes the icon table at 89. Any number stored here must match the case the
			// reading switch uses for that constant.
			predefinedIcons[TabPage.Icon.Predefined.UNKNOWN.ordinal()] = 89;
		} catch (NoSuchFieldError e) {}
		// From here on every icon ordinal resolves to 1 through 89, or to 0 if the constant is not
		// listed.
		$SwitchMap$se$synenia$prenlyapi$api$model$appconfig$TabPage$Icon$Predefined = predefinedIcons;
		// Two-entry table. With only Random and Newspaper named, any further constant of this enum
		// reads 0.
		int[] userPreferredTitleIcons = new int[StartPageUserPreferredTitleIcon.values().length];
		try {
			userPreferredTitleIcons[StartPageUserPreferredTitleIcon.Random.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			userPreferredTitleIcons[StartPageUserPreferredTitleIcon.Newspaper.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$se$synenia$prenlyapi$api$model$startpage$StartPageUserPreferredTitleIcon = userPreferredTitleIcons;
		// Alignment table. LEFT, CENTER and RIGHT take 1 to 3, so a switch with those three cases
		// covers every constant named here.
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
		$SwitchMap$se$synenia$prenlyapi$api$model$startpage$TextStartPageComponentParams$TextAlignment = textAlignments;
		// Last table. Like the others, it is all zeros until the stores below run, so an unlisted
		// display type reads 0.
		int[] displayTypes = new int[UserPreferredTitle.DisplayType.values().length];
		try {
			displayTypes[UserPreferredTitle.DisplayType.List.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			displayTypes[UserPreferredTitle.DisplayType.Grid.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		// Assigned last. After this line all five fields are non-null for the life of the class.
		$SwitchMap$se$synenia$prenlyapi$api$model$appconfig$UserPreferredTitle$DisplayType = displayTypes;
	}
}
