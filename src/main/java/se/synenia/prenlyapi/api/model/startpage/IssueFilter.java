/*
 * Jackson model of an interval name and an amount.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An offset back in time, e.g. interval "year" and amount 1 for a year ago.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueFilter {

    @JsonProperty("interval")
    public String interval = null;

    /**
     * amount defaults to 0 when absent, and interval stays null.
     */
    @JsonProperty("amount")
    public int amount = 0;

    public String getInterval() {
        return interval;
    }

    public int getAmount() {
        return amount;
    }
}
