/*
 * Names a nested component and keeps its raw params.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;

/**
 * A component inside another one, with its params kept as an untyped map.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ComponentHolder {

    @JsonProperty("component")
    public String name = null;

    /**
     * A LinkedHashMap keeps the JSON key order; SingleIssueStartPageComponentParams.fromMap can
     * read such a map.
     */
    @JsonProperty("params")
    public LinkedHashMap<String, Object> params = null;
}
