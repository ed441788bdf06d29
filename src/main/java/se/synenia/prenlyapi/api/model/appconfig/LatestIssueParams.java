/*
 * Jackson writes straight into the annotated fields, private ones included, so no setters are
 * needed, and callers read most values through the getters. Two fields are public and have no
 * getter, so those are read directly.
 */
package se.synenia.prenlyapi.api.model.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Texts, colours and titles of the latest-issue header component. Every field is optional.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LatestIssueParams {
    @JsonProperty("header")
    private String header;
    @JsonProperty("subheader")
    private String subheader;
    /**
     * Stays null when the JSON has no titles, unlike SingleIssueStartPageComponentParams, which
     * starts with an empty list.
     */
    @JsonProperty("titles")
    private List<Integer> titles;
    /**
     * The JSON key is issue_uid, while the field and its getter use issueId.
     */
    @JsonProperty("issue_uid")
    private String issueId;
    @JsonProperty("logotype")
    private String logotype;
    @JsonProperty("background_color")
    private String backgroundColor;
    @JsonProperty("description_background_color")
    private String descriptionBackgroundColor;
    @JsonProperty("primary_text_color")
    private String primaryTextColor;
    /**
     * Public with no getter, so callers read this field directly.
     */
    @JsonProperty("secondary_text_color")
    public String mSecondaryTextColor;
    /**
     * The getter keeps this field's spelling: getButtonBackroundColor.
     */
    @JsonProperty("button_background_color")
    private String buttonBackroundColor;
    @JsonProperty("button_text_color")
    private String buttonTextColor;
    @JsonProperty("button_text")
    private String buttonText;
    /**
     * Public with no getter, and false unless the JSON sets it to true.
     */
    @JsonProperty("show_issue_download_button")
    public boolean showIssueDownloadButton = false;

    public String getHeader() { return header; }
    public String getSubheader() { return subheader; }
    public List<Integer> getTitles() { return titles; }
    public String getIssueId() { return issueId; }
    public String getLogotype() { return logotype; }
    public String getBackgroundColor() { return backgroundColor; }
    public String getDescriptionBackgroundColor() { return descriptionBackgroundColor; }
    public String getPrimaryTextColor() { return primaryTextColor; }
    public String getButtonBackroundColor() { return buttonBackroundColor; }
    public String getButtonTextColor() { return buttonTextColor; }
    public String getButtonText() { return buttonText; }
}
