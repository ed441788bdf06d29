/*
 * Jackson model of the "text" start-page part. Params stays null when the JSON has none, and
 * unknown fields are skipped.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartText extends StartPagePart {

    @JsonProperty("params")
    public TextStartPageComponentParams params = null;

    protected static final String COMPONENT_NAME = "text";
}
