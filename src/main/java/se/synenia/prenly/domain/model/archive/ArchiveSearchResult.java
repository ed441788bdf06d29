/*
 * Holds a list of archive search entries together with a total count, which is stored separately
 * from the list's size.
 */
package se.synenia.prenly.domain.model.archive;

import java.util.ArrayList;
import java.util.List;

public class ArchiveSearchResult {
    private List<ArchiveSearchEntry> searchResults;
    private int totalCount;

    public ArchiveSearchResult() {
    }

    public ArchiveSearchResult(List<ArchiveSearchEntry> searchResults, int totalCount) {
        this.searchResults = searchResults;
        this.totalCount = totalCount;
    }

    public List<ArchiveSearchEntry> getSearchResults() {
        // Copies into a new ArrayList on every call, so callers cannot change the stored list. The
        // list must be set first; after the no-argument constructor it is null and the copy
        // throws.
        return new ArrayList<>(searchResults);
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return "ArchiveSearchResult{"
                + "searchResults=" + searchResults
                + ", totalCount=" + totalCount
                + '}';
    }

}
