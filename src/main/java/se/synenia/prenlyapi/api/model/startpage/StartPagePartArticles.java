/*
 * Articles component with its params and an optional id.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartArticles extends StartPagePart {

    @JsonProperty("params")
    public ArticlesParams params = null;

    @JsonProperty("id")
    public Integer id = null;

    /**
     * Must match the JSON component value that StartPagePart maps to this class.
     */
    protected static final String COMPONENT_NAME = "articles";
}
