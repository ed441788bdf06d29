/*
 * Holds one search results page in two public final fields, each set once by the constructor;
 * readers must cast the untyped items.
 */
package unnamed;

import java.util.List;

/**
 * One page of an archive search: the total hit count the server reports (-1 when unknown) and the
 * page's items.
 */
public class SearchPage {
    public final Integer totalCount;
    public final List<?> items;

    public SearchPage(Integer totalCount, List<?> items) {
        this.totalCount = totalCount;
        this.items = items;
    }
}
