/*
 * Holds the params of the start-page part named "issue-header" as Jackson reads them. Fields it
 * does not know are skipped, and params stays null when the JSON has none.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import se.synenia.prenlyapi.api.model.appconfig.LatestIssueParams;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartLatestIssueHeader extends StartPagePart {

    @JsonProperty("params")
    public LatestIssueParams params = null;

    protected static final String COMPONENT_NAME = "issue-header";
}
