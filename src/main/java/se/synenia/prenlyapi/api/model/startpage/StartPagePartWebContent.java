/*
 * Jackson model of the "web-view-content" start-page part. Its params are null when absent and its
 * id is -1 when absent; unknown fields are skipped.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartWebContent extends StartPagePart {

    @JsonProperty("params")
    public WebContentStartPageComponentParams params = null;

    @JsonProperty("id")
    public int id = -1;

    protected static final String COMPONENT_NAME = "web-view-content";
}
