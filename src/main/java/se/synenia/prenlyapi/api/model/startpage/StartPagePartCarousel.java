/*
 * Start-page part for a carousel whose settings live in params. Jackson fills params from the
 * "params" key, while the map constructor builds them through fromMap. Both getters read params,
 * so it must be non-null before they are called.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartCarousel extends StartPagePart {

    @JsonProperty("params")
    public CarouselStartPageComponentParams params = null;

    /**
     * Stays -1 when the JSON carries no id.
     */
    @JsonProperty("id")
    public int id = -1;

    public StartPagePartCarousel() {
    }
    public StartPagePartCarousel(Map<String, Object> componentParams) {
        params = CarouselStartPageComponentParams.fromMap(componentParams);
    }

    @Override
    public int getIssueLimit() {
        // A limit of 0 (not given) falls back to 10; a limit of 25 returns 25.
        if (params.issueLimit != 0) {
            return params.issueLimit;
        }
        return 10;
    }

    @Override
    public List<Integer> getTitleIds() {
        // Returns the params list itself, so changes to it affect params.
        if (params.titles != null) {
            return params.titles;
        }
        return new ArrayList<>();
    }

    protected static final String COMPONENT_NAME = "carousel";
}
