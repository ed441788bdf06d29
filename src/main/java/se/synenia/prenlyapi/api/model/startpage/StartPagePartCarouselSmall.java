/*
 * Start-page part for a small carousel. The map constructor reads params through fromMap and then
 * forces size to small. Its issue limit is fixed at 10.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartCarouselSmall extends StartPagePart {

    @JsonProperty("params")
    public CarouselStartPageComponentParams params = null;

    public StartPagePartCarouselSmall() {
    }
    public StartPagePartCarouselSmall(Map<String, Object> componentParams) {
        params = CarouselStartPageComponentParams.fromMap(componentParams);
        // Runs after fromMap, so any size in the map is replaced; Jackson-built objects keep the
        // size from their JSON.
        params.setSize("small");
    }

    @Override
    public int getIssueLimit() {
        // Ignores params.issueLimit.
        return 10;
    }

    @Override
    public List<Integer> getTitleIds() {
        if (params.titles != null) {
            return params.titles;
        }
        return new ArrayList<>();
    }

    protected static final String COMPONENT_NAME = "carousel-small";
}
