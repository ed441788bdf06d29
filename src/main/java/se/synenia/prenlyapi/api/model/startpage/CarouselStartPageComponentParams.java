/*
 * Describes one issue carousel on the start page. It can be built two ways: Jackson fills the
 * public fields from JSON, or fromMap copies values from an untyped key/value map. The two ways
 * differ. From JSON, missing per-title sets stay null; fromMap gives a non-null map empty sets.
 * The size string is kept as text and turned into a CarouselSize only by getSize.
 * showPartsForTitle and showInsertsForTitle combine the user-preferred-title flags with the
 * per-title sets to decide per title.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarouselStartPageComponentParams {

    @JsonProperty("header")
    public String header = null;

    @JsonProperty("description")
    public String description = null;

    @JsonProperty("issue_header")
    public String cellHeader = null;

    @JsonProperty("issue_subheader")
    public String cellSubheader = null;

    /**
     * Starts as an empty list, so an object without a titles key still has a list.
     */
    @JsonProperty("titles")
    public List<Integer> titles = new ArrayList<>();

    @JsonProperty("use_user_preferred_title")
    public boolean useUserPreferredTitle = false;

    @JsonProperty("show_parts_for_user_preferred_title")
    public boolean showPartsForUserPreferredTitle = false;

    @JsonProperty("show_inserts_for_user_preferred_title")
    public boolean showInsertsForUserPreferredTitle = false;

    /**
     * Still filled by fromMap from start_index.
     */
    @JsonProperty("start_index")
    @Deprecated
    public int startIndex = 0;

    /**
     * 0 means no limit was given; StartPagePartCarousel then uses 10 in its place.
     */
    @JsonProperty("limit")
    @Deprecated
    public int issueLimit = 0;

    @JsonProperty("number_of_days")
    public int numberOfDays = 0;

    @JsonProperty("start_day")
    public int startDay = 0;

    /**
     * Only Jackson fills this; fromMap never sets it, so it stays null on that path.
     */
    @JsonProperty("issues")
    public List<IssueFilter> issues = null;

    @JsonProperty("background_color")
    public String backgroundColor = null;

    @JsonProperty("cell_background_color")
    public String backgroundColorCell = null;

    @JsonProperty("header_text_color")
    public String textColorHeader = null;

    @JsonProperty("description_text_color")
    public String textColorDescription = null;

    @JsonProperty("cell_text_color")
    public String textColorCell = null;

    @JsonProperty("cell_header_text_color")
    public String textColorCellHeader = null;

    @JsonProperty("cell_subheader_text_color")
    public String textColorCellSubheader = null;

    /**
     * Mapped by getSize: small, medium and large map directly, and any other non-null text becomes
     * xlarge.
     */
    @JsonProperty("size")
    public String size = "medium";

    /**
     * A set, so lookups by title id are direct. It stays null when built from JSON without this
     * key.
     */
    @JsonProperty("show_parts_for_titles")
    public HashSet<Integer> showPartsForTitles = null;

    @JsonProperty("show_inserts_for_titles")
    public HashSet<Integer> showInsertsForTitles = null;

    @JsonProperty("use_favorite_titles")
    public boolean useFavoriteTitles = false;

    @JsonProperty("show_parts_for_favorite_titles")
    public boolean showPartsForFavoriteTitles = false;

    @JsonProperty("show_inserts_for_favorite_titles")
    public boolean showInsertsForFavoriteTitles = false;

    @JsonProperty("show_issue_download_button")
    public boolean showIssueDownloadButton = false;

    @JsonProperty("count_issues_per_title")
    public boolean countIssuesPerTitle = false;

    /**
     * A null map returns an instance with the declared defaults. Missing numeric and boolean keys
     * become 0 and false. Missing string keys become null, except size, which keeps its "medium"
     * default.
     */
    public static CarouselStartPageComponentParams fromMap(Map<String, Object> componentParams) {
        CarouselStartPageComponentParams carouselComponentParams = new CarouselStartPageComponentParams();
        if (componentParams != null) {
            Object titles = componentParams.get("titles");
            if (titles instanceof List) {
                // Stores the map's list as is, without a copy. The cast does not check element
                // types, so a non-Integer element fails only when it is later read as an Integer.
                carouselComponentParams.titles = (List<Integer>) titles;
            } else {
                carouselComponentParams.titles = new ArrayList<>();
            }

            Object partsForTitles = componentParams.get("show_parts_for_titles");
            if (partsForTitles instanceof List) {
                // Copied into a set, so duplicates collapse; for example [3, 3, 7] becomes {3, 7}.
                carouselComponentParams.showPartsForTitles = new HashSet<>((List<Integer>) partsForTitles);
            } else {
                carouselComponentParams.showPartsForTitles = new HashSet<>();
            }

            Object insertsForTitles = componentParams.get("show_inserts_for_titles");
            if (insertsForTitles instanceof List) {
                carouselComponentParams.showInsertsForTitles = new HashSet<>((List<Integer>) insertsForTitles);
            } else {
                carouselComponentParams.showInsertsForTitles = new HashSet<>();
            }

            // Each String cast throws ClassCastException if the map holds a non-string value under
            // that key; a missing key gives null.
            carouselComponentParams.header = (String) componentParams.get("header");
            carouselComponentParams.cellHeader = (String) componentParams.get("issue_header");
            carouselComponentParams.cellSubheader = (String) componentParams.get("issue_subheader");
            carouselComponentParams.description = (String) componentParams.get("description");
            // Casting an Object to int needs an Integer value; a Long such as 5L throws
            // ClassCastException, and a missing key gives 0.
            carouselComponentParams.startIndex = (int) (componentParams.get("start_index") != null ? componentParams.get("start_index") : 0);
            carouselComponentParams.numberOfDays = (int) (componentParams.get("number_of_days") != null ? componentParams.get("number_of_days") : 0);
            // The boolean cast likewise needs a Boolean; a missing key gives false.
            carouselComponentParams.countIssuesPerTitle = (boolean) (componentParams.get("count_issues_per_title") != null ? componentParams.get("count_issues_per_title") : false);
            carouselComponentParams.issueLimit = (int) (componentParams.get("limit") != null ? componentParams.get("limit") : 0);
            carouselComponentParams.startDay = (int) (componentParams.get("start_day") != null ? componentParams.get("start_day") : 0);
            carouselComponentParams.showInsertsForUserPreferredTitle = (boolean) (componentParams.get("show_inserts_for_user_preferred_title") != null ? componentParams.get("show_inserts_for_user_preferred_title") : false);
            carouselComponentParams.showPartsForUserPreferredTitle =(boolean) (componentParams.get("show_parts_for_user_preferred_title") != null ? componentParams.get("show_parts_for_user_preferred_title") : false);
            carouselComponentParams.useUserPreferredTitle = (boolean) (componentParams.get("use_user_preferred_title") != null ? componentParams.get("use_user_preferred_title") : false);
            carouselComponentParams.showIssueDownloadButton = (boolean) (componentParams.get("show_issue_download_button") != null ? componentParams.get("show_issue_download_button") : false);
            carouselComponentParams.backgroundColor = (String) componentParams.get("background_color");
            carouselComponentParams.backgroundColorCell = (String) componentParams.get("cell_background_color");
            carouselComponentParams.textColorHeader = (String) componentParams.get("header_text_color");
            carouselComponentParams.textColorDescription = (String) componentParams.get("description_text_color");
            carouselComponentParams.textColorCell = (String) componentParams.get("cell_text_color");
            carouselComponentParams.textColorCellHeader = (String) componentParams.get("cell_header_text_color");
            carouselComponentParams.textColorCellSubheader = (String) componentParams.get("cell_subheader_text_color");
            // Only a missing or null size falls back to "medium"; any other string is kept and
            // resolved later by getSize.
            carouselComponentParams.size = (String) (componentParams.get("size") != null ? componentParams.get("size") : "medium");
        }
        return carouselComponentParams;
    }

    /**
     * Returns the field itself, which can be null when the object came from JSON without this key.
     */
    public Set<Integer> getShowPartsForTitles() {
        return showPartsForTitles;
    }

    public CarouselSize getSize() {
        // size must not be null here, because switching on a null String throws
        // NullPointerException.
        switch(this.size) {
            case "small":
                return CarouselSize.small;
            case "medium":
                return CarouselSize.medium;
            case "large":
                return CarouselSize.large;
            default:
                // Any other value lands here; for example "xlarge" or "huge" both give xlarge.
                return CarouselSize.xlarge;
        }
    }

    public boolean isCountIssuesPerTitle() {
        return countIssuesPerTitle;
    }

    public void setCountIssuesPerTitle(boolean countIssuesPerTitle) {
        this.countIssuesPerTitle = countIssuesPerTitle;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean showInsertsForTitle(int titleId) {
        // When the user-preferred flag is true, this returns true for every titleId. Otherwise,
        // with the set {3, 7}, title 7 gives true, title 4 gives false, and a null set gives
        // false.
        return showInsertsForUserPreferredTitle
                || (showInsertsForTitles != null && showInsertsForTitles.contains(titleId));
    }

    public boolean showPartsForTitle(int titleId) {
        return showPartsForUserPreferredTitle
                || (showPartsForTitles != null && showPartsForTitles.contains(titleId));
    }
}
