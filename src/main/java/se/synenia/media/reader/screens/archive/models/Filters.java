/*
 * Holds one set of archive filters: a search query, a title selection and a from/to date range,
 * all in final fields. Equality and hashing compare all four fields. The two predicates report
 * whether any filter narrows the archive.
 */
package se.synenia.media.reader.screens.archive.models;

import java.util.Objects;

import se.synenia.media.reader.archivefiltermanager.DisplayDate;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilterList;

public class Filters {
    public final DisplayDate fromDate;
    public final DisplayDate toDate;
    public final TitleFilterList titles;
    public final String query;

    public Filters(String query, TitleFilterList titles, DisplayDate fromDate, DisplayDate toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.titles = titles;
        this.query = query;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Filters filters = (Filters) o;
        return Objects.equals(fromDate, filters.fromDate) &&
                Objects.equals(toDate, filters.toDate) &&
                Objects.equals(titles, filters.titles) &&
                Objects.equals(query, filters.query);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fromDate, toDate, titles, query);
    }

    /**
     * False only when neither date has a value, all titles are selected and the query is an empty
     * string. A null query counts as set. The dates and titles must be non-null here.
     */
    public boolean isFilterSet() {
        return fromDate.hasValue() || isNonQueryFilterSet() || query == null || !query.isEmpty();
    }

    /**
     * Ignores the query: true when either date has a value or the title list is not in its
     * all-selected state.
     */
    public boolean isNonQueryFilterSet() {
        return fromDate.hasValue() || toDate.hasValue() || !titles.isAllSelected;
    }

    @Override
    public String toString() {
        return "Filters{" +
                "fromDate=" + fromDate +
                ", toDate=" + toDate +
                ", titles=" + titles +
                ", query='" + query + '\'' +
                '}';
    }
}
