/*
 * Two sort orders, ascending and descending, carrying no extra behaviour.
 */
package unnamed;

public enum SortDirection {
    ASC,
    DESC;

}
