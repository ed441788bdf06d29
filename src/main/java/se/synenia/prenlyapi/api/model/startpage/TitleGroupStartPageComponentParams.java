/*
 * Jackson reads these params and skips fields it does not know. Spacing defaults to 0, and either
 * component stays null when the JSON has none.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A title-group ("dynamic") component: which title groups it shows, and the two components that
 * show them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TitleGroupStartPageComponentParams {

    @JsonProperty("internal_spacing")
    public int internalSpacing = 0;

    @JsonProperty("external_spacing")
    public int externalSpacing = 0;

    /**
     * Starts as an empty list, so callers can iterate it when the JSON leaves group_types out.
     */
    @JsonProperty("group_types")
    public List<String> _groupTypes = new ArrayList<>();

    @JsonProperty("primary_component")
    public ComponentHolder primaryComponent = null;

    @JsonProperty("secondary_component")
    public ComponentHolder secondaryComponent = null;
}
