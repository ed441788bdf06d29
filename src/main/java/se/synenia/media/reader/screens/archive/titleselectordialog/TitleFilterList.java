/*
 * Holds a private copy of the filter rows and works out which title ids count as selected. Rows
 * whose type is not TITLE are dropped by getTitles before any count or selection. When
 * isAllSelected is set, every title row counts whatever its own flag says. The constructor and
 * getTitleFilters both copy the list, so no caller can change the rows this object holds or the
 * result of equals and hashCode.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The archive's title filter: its rows and whether "all titles" is chosen, in which case every
 * title counts as selected whatever its own row says.
 */
public class TitleFilterList {
    public final boolean isAllSelected;
    public final boolean isSingleTitleSelection;
    private final List<TitleFilter> titleFilters;

    public TitleFilterList(boolean isAllSelected, List<TitleFilter> titleFilters, boolean isSingleTitleSelection) {
        this.isAllSelected = isAllSelected;
        // The copy keeps later changes to the caller's list out of this object.
        this.titleFilters = new ArrayList<>(titleFilters);
        this.isSingleTitleSelection = isSingleTitleSelection;
    }

    public List<TitleFilter> getTitleFilters() {
        // A fresh copy on each call; unlike the other queries, it includes rows of every type.
        return new ArrayList<>(titleFilters);
    }

    /** The number of real titles (the virtual row not counted). */
    public int titleCount() {
        return getTitles().size();
    }

    /** The real titles selected in their own rows. */
    public List<TitleFilter> getEnabledTitles() {
        List<TitleFilter> result = new ArrayList<>();
        for (TitleFilter filter : getTitles()) {
            if (filter.isSelected()) result.add(filter);
        }
        return result;
    }

    public List<Integer> getSelectedTitleIds() {
        List<Integer> result = new ArrayList<>();
        // With isAllSelected true and title rows 1 (selected) and 2 (not), the result is [1, 2];
        // with it false, [1]. Ids keep the row order.
        for (TitleFilter filter : isAllSelected ? getTitles() : getEnabledTitles()) {
            result.add(filter.id());
        }
        return result;
    }

    public List<Integer> getSelectedSearchableTitleIds() {
        List<Integer> result = new ArrayList<>();
        // Chooses rows just as getSelectedTitleIds does, then keeps only those that are user
        // searchable.
        for (TitleFilter filter : isAllSelected ? getTitles() : getEnabledTitles()) {
            if (filter.isUserSearchable()) result.add(filter.id());
        }
        return result;
    }

    public boolean hasSearchableTitles() {
        // False when no title row counts as selected, or when none of those that do is searchable.
        // The whole id list is built just to test that it is empty.
        return !getSelectedSearchableTitleIds().isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TitleFilterList that = (TitleFilterList) o;
        // isSingleTitleSelection takes part in equality, although none of the selection queries
        // reads it.
        return isAllSelected == that.isAllSelected && isSingleTitleSelection == that.isSingleTitleSelection
                && titleFilters.equals(that.titleFilters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isAllSelected, isSingleTitleSelection, titleFilters);
    }

    private List<TitleFilter> getTitles() {
        List<TitleFilter> result = new ArrayList<>();
        for (TitleFilter filter : titleFilters) {
            // Only rows of type TITLE pass. Each call builds a new list, so every query makes its
            // own pass over the rows.
            if (filter.getType() == TitleFilter.Type.TITLE) result.add(filter);
        }
        return result;
    }
}
