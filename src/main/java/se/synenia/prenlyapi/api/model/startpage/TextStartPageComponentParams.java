package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Settings for a text block on the start page, read by Jackson; every field except alignment
 * defaults to null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TextStartPageComponentParams {

    @JsonProperty("header_html")
    public String headerHtml = null;

    @JsonProperty("body_html")
    public String bodyHtml = null;

    @JsonProperty("background_color")
    public String backgroundColor = null;

    @JsonProperty("header_text_color")
    public String textColorHeader = null;

    @JsonProperty("body_text_color")
    public String textColorBody = null;

    @JsonProperty("link_text_color")
    public String linkTextColor = null;

    /**
     * Stays LEFT when the JSON has no alignment key.
     */
    @JsonProperty("alignment")
    public TextAlignment alignment = TextAlignment.LEFT;

    public enum TextAlignment {
        @JsonProperty("left")  @JsonEnumDefaultValue LEFT,
        @JsonProperty("center") CENTER,
        @JsonProperty("right") RIGHT
    }
}
