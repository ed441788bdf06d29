/*
 * Banner component whose params are read into BannerParams.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import se.synenia.prenlyapi.api.model.startpage.banner.BannerParams;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartBanner extends StartPagePart {

    @JsonProperty("params")
    public BannerParams params = null;

    /**
     * The JSON component value StartPagePart maps to this class; renaming it breaks that mapping.
     */
    protected static final String COMPONENT_NAME = "banner";
}
