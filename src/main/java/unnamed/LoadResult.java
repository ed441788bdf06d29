/*
 * Holds one listing page in two public final fields, each set once by the constructor; readers
 * must cast the untyped items.
 */
package unnamed;

import java.util.List;

/**
 * One page of the archive's issue listing: the total count the server reports (-1 when unknown)
 * and the page's items.
 */
public class LoadResult {
    public final Integer total;
    public final List<?> items;

    public LoadResult(Integer total, List<?> items) {
        this.total = total;
        this.items = items;
    }
}
