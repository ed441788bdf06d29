/*
 * Holds one archive search response read by Jackson: the list of entries and a total count, which
 * is a separate field and not derived from the list size.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArchiveSearchResultTO {

    @JsonProperty("search_results")
    private List<ArchiveSearchEntryTO> searchResults;
    @JsonProperty("total_count")
    private int totalCount;

    public List<ArchiveSearchEntryTO> getSearchResults() {
        // Each call builds a new list, so callers cannot change the stored one. When
        // search_results was absent the field is null, and the ArrayList constructor then throws
        // NullPointerException.
        return new ArrayList<ArchiveSearchEntryTO>(searchResults); // copy
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return new StringBuilder("ArchiveSearchResult{" +
                "searchResults=").append(searchResults).
                append(", totalCount=").append(totalCount).
                append('}').toString();
    }
}
