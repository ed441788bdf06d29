package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams;
import se.synenia.prenly.domain.model.startpage.IssueFilter;
import se.synenia.prenly.domain.model.startpage.TabPage;

public abstract class StartPageMapper {
    /**
     * titles is handed over exactly as getTitles returns it, while issues and both title sets are
     * rebuilt; each of those three that is null stays null rather than becoming empty.
     */
    public static final CarouselStartPageComponentParams toDomainCarouselParams(se.synenia.storage.model.startpage.CarouselStartPageComponentParams apiObject) {
        String header = apiObject.getHeader();
        String description = apiObject.getDescription();
        String cellHeader = apiObject.getCellHeader();
        String cellSubheader = apiObject.getCellSubheader();
        List<Integer> titles = apiObject.getTitles();
        boolean useUserPreferredTitle = apiObject.getUseUserPreferredTitle();
        boolean showPartsForUserPreferredTitle = apiObject.getShowPartsForUserPreferredTitle();
        boolean showInsertsForUserPreferredTitle = apiObject.getShowInsertsForUserPreferredTitle();
        // The four ints (start index, issue limit, number of days, start day) are copied as they
        // come, with no range or sign check here.
        int startIndex = apiObject.getStartIndex();
        int issueLimit = apiObject.getIssueLimit();
        int numberOfDays = apiObject.getNumberOfDays();
        int startDay = apiObject.getStartDay();
        // getIssues is typed only as Iterable, so each element is cast to the storage IssueFilter
        // as the loop reads it, and an element of another type would fail with ClassCastException.
        Iterable issues = apiObject.getIssues();
        ArrayList issueFilters;
        if (issues != null) {
            // CollectionsKt.collectionSizeOrDefault pre-sizes the list to the source size when
            // issues is a Collection and to 10 otherwise.
            ArrayList filters = new ArrayList(CollectionsKt.collectionSizeOrDefault(issues, 10));
            for (se.synenia.storage.model.startpage.IssueFilter issueFilter : (Iterable<se.synenia.storage.model.startpage.IssueFilter>) issues) {
                // Each storage filter becomes a domain IssueFilter with the same interval and
                // amount, in source order and keeping duplicates.
                filters.add(new IssueFilter(issueFilter.getInterval(), issueFilter.getAmount()));
            }
            issueFilters = filters;
        } else {
            issueFilters = null;
        }
        // The colour strings and size are passed on as raw strings; no parsing or validation
        // happens in this mapper.
        String backgroundColor = apiObject.getBackgroundColor();
        String backgroundColorCell = apiObject.getBackgroundColorCell();
        String textColorHeader = apiObject.getTextColorHeader();
        String textColorDescription = apiObject.getTextColorDescription();
        String textColorCell = apiObject.getTextColorCell();
        String textColorCellHeader = apiObject.getTextColorCellHeader();
        String textColorCellSubheader = apiObject.getTextColorCellSubheader();
        String size = apiObject.getSize();
        Set showPartsForTitles = apiObject.getShowPartsForTitles();
        HashSet partsTitles;
        if (showPartsForTitles != null) {
            // Copying into a new HashSet gives the domain object its own set, with no
            // iteration-order guarantee.
            partsTitles = new HashSet(showPartsForTitles);
        } else {
            partsTitles = null;
        }
        Set showInsertsForTitles = apiObject.getShowInsertsForTitles();
        // Same null-preserving copy as the parts titles.
        HashSet insertsTitles = showInsertsForTitles != null ? new HashSet(showInsertsForTitles) : null;
        // The remaining five flags copy straight across.
        boolean useFavoriteTitles = apiObject.getUseFavoriteTitles();
        boolean showPartsForFavoriteTitles = apiObject.getShowPartsForFavoriteTitles();
        boolean showInsertsForFavoriteTitles = apiObject.getShowInsertsForFavoriteTitles();
        boolean showIssueDownloadButton = apiObject.getShowIssueDownloadButton();
        boolean countIssuesPerTitle = apiObject.getCountIssuesPerTitle();
        // Arguments must follow the domain constructor's parameter order exactly. Many neighbours
        // share a type, for example seven colour Strings followed by size and runs of booleans, so
        // a swapped pair would still compile and put values in the wrong fields.
        return new CarouselStartPageComponentParams(header, description, cellHeader, cellSubheader, titles, useUserPreferredTitle, showPartsForUserPreferredTitle, showInsertsForUserPreferredTitle, startIndex, issueLimit, numberOfDays, startDay, issueFilters, backgroundColor, backgroundColorCell, textColorHeader, textColorDescription, textColorCell, textColorCellHeader, textColorCellSubheader, size, partsTitles, insertsTitles, useFavoriteTitles, showPartsForFavoriteTitles, showInsertsForFavoriteTitles, showIssueDownloadButton, countIssuesPerTitle);
    }

    /**
     * Each storage constant maps by name to the domain constant; a storage constant with no case
     * here makes the call throw NoWhenBranchMatchedException.
     */
    public static final TabPage.Icon.Predefined toDomainIcon(se.synenia.storage.model.appconfig.TabPage.Icon.Predefined apiObject) {
        // A null argument fails here with NullPointerException, as any switch on a null enum does.
        switch (apiObject) {
            case ANIMAL_FOOTPRINT:
                return TabPage.Icon.Predefined.ANIMAL_FOOTPRINT;
            case BADMINTON_BALL:
                return TabPage.Icon.Predefined.BADMINTON_BALL;
            case BELL:
                return TabPage.Icon.Predefined.BELL;
            case BOOKMARK:
                return TabPage.Icon.Predefined.BOOKMARK;
            case BUBBLE:
                return TabPage.Icon.Predefined.BUBBLE;
            case CALENDAR:
                return TabPage.Icon.Predefined.CALENDAR;
            case CALENDAR_EMPTY:
                return TabPage.Icon.Predefined.CALENDAR_EMPTY;
            case CALENDAR_WITH_TEXT:
                return TabPage.Icon.Predefined.CALENDAR_WITH_TEXT;
            case CARROT_APPLE:
                return TabPage.Icon.Predefined.CARROT_APPLE;
            case CART:
                return TabPage.Icon.Predefined.CART;
            case CAT:
                return TabPage.Icon.Predefined.CAT;
            case CHAT_BUBBLE:
                return TabPage.Icon.Predefined.CHAT_BUBBLE;
            case CHESS_HORSE:
                return TabPage.Icon.Predefined.CHESS_HORSE;
            case CLOCK:
                return TabPage.Icon.Predefined.CLOCK;
            case CLOCK_SIMPLE:
                return TabPage.Icon.Predefined.CLOCK_SIMPLE;
            case CLOCK_WITH_ARROW:
                return TabPage.Icon.Predefined.CLOCK_WITH_ARROW;
            case CONTACT:
                return TabPage.Icon.Predefined.CONTACT;
            case CREDIT_CARD:
                return TabPage.Icon.Predefined.CREDIT_CARD;
            case CROSSWORD_WITH_PEN:
                return TabPage.Icon.Predefined.CROSSWORD_WITH_PEN;
            case CROWN:
                return TabPage.Icon.Predefined.CROWN;
            case CURSOR_CLICK:
                return TabPage.Icon.Predefined.CURSOR_CLICK;
            case DOG:
                return TabPage.Icon.Predefined.DOG;
            case DOWNLOAD:
                return TabPage.Icon.Predefined.DOWNLOAD;
            case ENVELOPE:
                return TabPage.Icon.Predefined.ENVELOPE;
            case ENVELOPE_NEWS:
                return TabPage.Icon.Predefined.ENVELOPE_NEWS;
            case ENVELOPE_OPEN:
                return TabPage.Icon.Predefined.ENVELOPE_OPEN;
            case ENVELOPE_WITH_HEART:
                return TabPage.Icon.Predefined.ENVELOPE_WITH_HEART;
            case FACEBOOK:
                return TabPage.Icon.Predefined.FACEBOOK;
            case FACEBOOK_CIRCLE:
                return TabPage.Icon.Predefined.FACEBOOK_CIRCLE;
            case FIRST_NEWS:
                return TabPage.Icon.Predefined.FIRST_NEWS;
            case FISHING_HOOK:
                return TabPage.Icon.Predefined.FISHING_HOOK;
            case FISHING_POLE_WITH_FISH:
                return TabPage.Icon.Predefined.FISHING_POLE_WITH_FISH;
            case FLOWER:
                return TabPage.Icon.Predefined.FLOWER;
            case FOOTBALL:
                return TabPage.Icon.Predefined.FOOTBALL;
            case GALLERY:
                return TabPage.Icon.Predefined.GALLERY;
            case GAME_CONTROLLER:
                return TabPage.Icon.Predefined.GAME_CONTROLLER;
            case GEAR:
                return TabPage.Icon.Predefined.GEAR;
            case GLOBE:
                return TabPage.Icon.Predefined.GLOBE;
            case GLOBE_WITH_USERS:
                return TabPage.Icon.Predefined.GLOBE_WITH_USERS;
            case GRID:
                return TabPage.Icon.Predefined.GRID;
            case HAND_SHAKE:
                return TabPage.Icon.Predefined.HAND_SHAKE;
            case HAND_WITH_SPROUT:
                return TabPage.Icon.Predefined.HAND_WITH_SPROUT;
            case HAPPY_SAD_MASK:
                return TabPage.Icon.Predefined.HAPPY_SAD_MASK;
            case HEADPHONES:
                return TabPage.Icon.Predefined.HEADPHONES;
            case HEADSET:
                return TabPage.Icon.Predefined.HEADSET;
            case HEART:
                return TabPage.Icon.Predefined.HEART;
            case HOUSE:
                return TabPage.Icon.Predefined.HOUSE;
            case IMAGES_TEXT:
                return TabPage.Icon.Predefined.IMAGES_TEXT;
            case INFO_CIRCLE:
                return TabPage.Icon.Predefined.INFO_CIRCLE;
            case INSTAGRAM:
                return TabPage.Icon.Predefined.INSTAGRAM;
            case LAPTOP:
                return TabPage.Icon.Predefined.LAPTOP;
            case LIGHT_BULB_WITH_GLOW:
                return TabPage.Icon.Predefined.LIGHT_BULB_WITH_GLOW;
            case LINK:
                return TabPage.Icon.Predefined.LINK;
            case LINKEDIN_SQUARE:
                return TabPage.Icon.Predefined.LINKEDIN_SQUARE;
            case LIST:
                return TabPage.Icon.Predefined.LIST;
            case LOCATION_PIN:
                return TabPage.Icon.Predefined.LOCATION_PIN;
            case LOCATION_PIN_ON_MAP:
                return TabPage.Icon.Predefined.LOCATION_PIN_ON_MAP;
            case MAGNIFIER:
                return TabPage.Icon.Predefined.MAGNIFIER;
            case MAP:
                return TabPage.Icon.Predefined.MAP;
            case MEGAPHONE:
                return TabPage.Icon.Predefined.MEGAPHONE;
            case MICROPHONE:
                return TabPage.Icon.Predefined.MICROPHONE;
            case NAVIGATION_ARROW:
                return TabPage.Icon.Predefined.NAVIGATION_ARROW;
            case NEWS:
                return TabPage.Icon.Predefined.NEWS;
            case NEWSPAPER:
                return TabPage.Icon.Predefined.NEWSPAPER;
            case NEWSPAPER_ROLL:
                return TabPage.Icon.Predefined.NEWSPAPER_ROLL;
            case NOTE_WITH_PEN:
                return TabPage.Icon.Predefined.NOTE_WITH_PEN;
            case NOTEBOOK:
                return TabPage.Icon.Predefined.NOTEBOOK;
            case PLATE_WITH_UTENSILS:
                return TabPage.Icon.Predefined.PLATE_WITH_UTENSILS;
            case PODCASTER:
                return TabPage.Icon.Predefined.PODCASTER;
            case SEARCH:
                return TabPage.Icon.Predefined.SEARCH;
            case SHOPPING_BAG:
                return TabPage.Icon.Predefined.SHOPPING_BAG;
            case SHUTTLE:
                return TabPage.Icon.Predefined.SHUTTLE;
            case SPEECH_BUBBLES:
                return TabPage.Icon.Predefined.SPEECH_BUBBLES;
            case SUDOKU:
                return TabPage.Icon.Predefined.SUDOKU;
            case SUN:
                return TabPage.Icon.Predefined.SUN;
            case SUN_CLOUD:
                return TabPage.Icon.Predefined.SUN_CLOUD;
            case TIK_TOK:
                return TabPage.Icon.Predefined.TIK_TOK;
            case TOOLS:
                return TabPage.Icon.Predefined.TOOLS;
            case TROPHY:
                return TabPage.Icon.Predefined.TROPHY;
            case TROPHY_WITH_STAR:
                return TabPage.Icon.Predefined.TROPHY_WITH_STAR;
            case USER:
                return TabPage.Icon.Predefined.USER;
            case USER_WITH_GEAR:
                return TabPage.Icon.Predefined.USER_WITH_GEAR;
            case USER_WITH_PAPER:
                return TabPage.Icon.Predefined.USER_WITH_PAPER;
            case USERS:
                return TabPage.Icon.Predefined.USERS;
            case VIDEO:
                return TabPage.Icon.Predefined.VIDEO;
            case WEB:
                return TabPage.Icon.Predefined.WEB;
            case X_SQUARE:
                return TabPage.Icon.Predefined.X_SQUARE;
            case YOUTUBE:
                return TabPage.Icon.Predefined.YOUTUBE;
            // UNKNOWN has its own domain counterpart, so it maps like the others instead of
            // reaching the default branch.
            case UNKNOWN:
                return TabPage.Icon.Predefined.UNKNOWN;
            // Reached only for a storage constant not listed among the cases above.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
