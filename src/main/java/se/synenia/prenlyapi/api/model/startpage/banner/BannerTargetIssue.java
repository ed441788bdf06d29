/*
 * The "issue" banner target. It holds a title as an Integer and an issue as a string, both null
 * when absent; data starts empty, so it exists even without a data object.
 */
package se.synenia.prenlyapi.api.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerTargetIssue extends BannerTarget {

    @JsonProperty("data")
    public Data data = new Data();

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        @JsonProperty("title")
        public Integer title = null;

        @JsonProperty("issue")
        public String issue = null;
    }
}
