/*
 * Start-page part that shows exactly one issue. Its settings come from
 * SingleIssueStartPageComponentParams, filled either by Jackson or from a map. getIssues wraps the
 * configured issue id in a one-element list, and getTitleIds falls back to an empty list.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartSingleIssue extends StartPagePart {

    @JsonProperty("params")
    public SingleIssueStartPageComponentParams params = null;

    public StartPagePartSingleIssue() {
    }

    public StartPagePartSingleIssue(Map<String, Object> componentParams) {
        params = SingleIssueStartPageComponentParams.fromMap(componentParams);
    }

    @Override
    public int getIssueLimit() {
        // Always 1, because the part shows a single issue.
        return 1;
    }

    @Override
    public List<String> getIssues() {
        // params must be non-null, or this line throws NullPointerException.
        String issueId = this.params.issueId;
        if (issueId != null) {
            List<String> ret = new ArrayList<>();
            ret.add(issueId);
            return ret;
        }
        // Returns null rather than an empty list when no issue id is set, so callers must check
        // for null.
        return null;
    }

    @Override
    public List<Integer> getTitleIds() {
        if (params.titles != null) {
            return params.titles;
        }
        return new ArrayList<>();
    }

    protected static final String COMPONENT_NAME = "single-issue";
}
