/*
 * Jackson model of the start page's top bar: colours and image as strings, whether the bar is
 * hidden, and the title icon choice. Each field keeps the default shown here when the JSON leaves
 * it out.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPageTopBar {

    @JsonProperty("background_color")
    public String backgroundColor = null;

    @JsonProperty("image")
    public String image = null;

    @JsonProperty("text_color")
    public String textColor = null;

    @JsonProperty("hidden")
    public boolean hidden = false;

    @JsonProperty("user_preferred_title_icon")
    public StartPageUserPreferredTitleIcon userPreferredTitleIcon = StartPageUserPreferredTitleIcon.Random;
}
