/*
 * One banner image source and its size class.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Both fields stay null when absent; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerImage {

    @JsonProperty("sizeClass")
    public String sizeClass = null;

    @JsonProperty("src")
    public String source = null;
}
