/*
 * Settings for a web-content block on the start page, read by Jackson. Every field is a plain
 * String with no default, so any key missing from the JSON leaves that field null, and unknown
 * keys are ignored. No value is parsed or checked here.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WebContentStartPageComponentParams {

    /**
     * The field name is snake_case here, unlike the other fields, but the annotation maps the key
     * explicitly either way.
     */
    @JsonProperty("component_id")
    public String component_id;

    @JsonProperty("source_url")
    public String sourceUrl;

    @JsonProperty("header")
    public String header;

    @JsonProperty("description")
    public String description;

    @JsonProperty("background_color")
    public String backgroundColor;

    @JsonProperty("header_text_color")
    public String headerTextColor;

    @JsonProperty("description_text_color")
    public String descriptionTextColor;

    @JsonProperty("tab_link_text")
    public String tabLinkText;

    @JsonProperty("tab_link_text_color")
    public String tabLinkTextColor;

    /**
     * Kept as raw text; unlike the carousel settings, nothing here maps it to a CarouselSize.
     */
    @JsonProperty("size")
    public String size;

    @JsonProperty("layout")
    public String layout;

    @JsonProperty("image_background_color")
    public String imageBackgroundColor;

    @JsonProperty("cell_background_color")
    public String cellBackgroundColor;

    @JsonProperty("cell_text_color")
    public String cellTextColor;

}
