/*
 * Holds one page of archive search results read from JSON by Jackson, mapping the search_results
 * array and the total_count number and ignoring any other keys; Jackson uses the empty constructor
 * and fills the fields directly.
 */
package se.synenia.media.reader.net.archive;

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

    public ArchiveSearchResultTO() {
    }


    /**
     * Returns a new ArrayList so callers cannot change the stored list; throws
     * NullPointerException when searchResults was never set, as when the JSON lacked that key.
     */
    public List<ArchiveSearchEntryTO> getSearchResults() {
        return new ArrayList<>(searchResults);
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return "ArchiveSearchResult{" +
                "searchResults=" + searchResults +
                ", totalCount=" + totalCount +
                '}';
    }

    public ArchiveSearchResultTO(List<ArchiveSearchEntryTO> searchResults, int totalCount) {
        this.searchResults = searchResults;
        this.totalCount = totalCount;
    }
}
