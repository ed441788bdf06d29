/*
 * Holds the settings of the single-issue start page component, either read by Jackson or copied by
 * fromMap out of an untyped params map such as ComponentHolder.params. On both paths a field keeps
 * its default when its key is missing.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Settings of the single-issue component, filled by Jackson or by fromMap from an untyped map.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleIssueStartPageComponentParams {

    /**
     * Starts as an empty list, so it stays non-null when titles is absent.
     */
    @JsonProperty("titles")
    public List<Integer> titles = new ArrayList<>();

    @JsonProperty("issue_uid")
    public String issueId = null;

    @JsonProperty("header")
    public String header = null;

    @JsonProperty("subheader")
    public String subHeader = null;

    @JsonProperty("background_color")
    public String backgroundColor = null;

    @JsonProperty("header_text_color")
    public String textColorHeader = null;

    @JsonProperty("subheader_text_color")
    public String textColorSubheader = null;

    @JsonProperty("body_text_color")
    public String textColorBody = null;

    @JsonProperty("button_color")
    public String buttonColor = null;

    @JsonProperty("show_issue_download_button")
    public boolean showIssueDownloadButton = false;

    /**
     * A null map returns an instance with every default in place.
     */
    public static SingleIssueStartPageComponentParams fromMap(Map<String, Object> componentParams) {
        SingleIssueStartPageComponentParams params = new SingleIssueStartPageComponentParams();
        if (componentParams != null) {
            Object titles = componentParams.get("titles");
            // Only a List replaces the default, so a missing or non-list titles value leaves the
            // empty list.
            if (titles instanceof List) {
                params.titles = (List<Integer>) titles;
            }
            // Each cast throws ClassCastException when a value is present but not a String; a
            // missing key gives null.
            params.issueId = (String) componentParams.get("issue_uid");
            params.header = (String) componentParams.get("header");
            params.subHeader = (String) componentParams.get("subheader");
            params.backgroundColor = (String) componentParams.get("background_color");
            params.textColorHeader = (String) componentParams.get("header_text_color");
            params.textColorSubheader = (String) componentParams.get("subheader_text_color");
            params.textColorBody = (String) componentParams.get("body_text_color");
            params.buttonColor = (String) componentParams.get("button_color");
            // Boolean.TRUE.equals turns null, false or any non-Boolean, such as the string "true",
            // into false.
            params.showIssueDownloadButton = Boolean.TRUE.equals(componentParams.get("show_issue_download_button"));
        }
        return params;
    }
}
