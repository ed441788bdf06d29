/*
 * The historical component, which reads its params as CarouselStartPageComponentParams, like
 * StartPagePartEmpty.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartHistorical extends StartPagePart {

    @JsonProperty("params")
    public CarouselStartPageComponentParams params = null;

    /**
     * StartPagePart's subtype list reads this constant.
     */
    protected static final String COMPONENT_NAME = "historical";
}
