/*
 * Keeps the title-selection state behind the filter dialog. setConfig reads the stored selection
 * from ArchiveFilterManager and the archive-visible titles from TitleCache. It builds a list with
 * a virtual all-titles entry first, then publishes it through a BehaviorSubject. Each click
 * publishes a new TitleFilterList copy built from the subject's current value, and clicks before
 * setConfig do nothing. applyFilters writes the selection back as a map and signals closing
 * through a PublishSubject. Both streams deliver on the main thread.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

import android.app.Application;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManager;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManagerImpl;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterTitles;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.utils.AutoDisposeViewModel;
import se.synenia.media.reader.utils.TitleUtils;
import se.synenia.prenly.domain.model.Title;

import autodispose2.lifecycle.LifecycleScopes;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class TitleFilterViewModel extends AutoDisposeViewModel {
    /**
     * Id of the virtual entry. enableFilterWithId treats any click on this id as choosing all
     * titles.
     */
    private static final int ALL_TITLES_FILTER_ID = 0;

    private final ArchiveFilterManager archiveFilterManager = new ArchiveFilterManagerImpl();
    /**
     * The latest value is the view model's only copy of the selection; clicks and applyFilters
     * read it through getValue.
     */
    private BehaviorSubject<TitleFilterList> titleFilterSubject = BehaviorSubject.create();
    public Observable<TitleFilterList> titleFilter = titleFilterSubject.hide()
            .observeOn(AndroidSchedulers.mainThread());

    /**
     * A PublishSubject does not replay, so a close event emitted while nobody is subscribed is
     * lost.
     */
    private final PublishSubject<Object> closeSubject = PublishSubject.create();
    public Observable<Object> closeEventStream = closeSubject.hide()
            .observeOn(AndroidSchedulers.mainThread());

    private TitleFiltersConfiguration titleFiltersConfiguration;

    public TitleFilterViewModel(@NonNull Application application) {
        super(application);
    }

    public void setConfig(TitleFiltersConfiguration titleFiltersConfiguration) {
        this.titleFiltersConfiguration = titleFiltersConfiguration;
        // Reloads from the manager on every call, discarding unsaved clicks.
        setupTitlesFilter(
                titleFiltersConfiguration.getShouldDisplayOnlyArchiveSearchableTitles(),
                titleFiltersConfiguration.isSingleTitleSelection()
        );
    }

    private void setupTitlesFilter(boolean shouldOnlyDisplayArchiveSearchableTitles, boolean isSingleTitleSelection) {
        ArchiveFilterTitles archiveTitleModel = archiveFilterManager.getArchiveFilterTitles();
        boolean isAllTitlesSelected = archiveTitleModel.isAllTitlesSelected();
        List<TitleFilter> titleFilters = createTitleItems(
                archiveTitleModel.getArchiveFilterTitles(),
                shouldOnlyDisplayArchiveSearchableTitles,
                isAllTitlesSelected
        );

        titleFilterSubject.onNext(new TitleFilterList(isAllTitlesSelected, titleFilters, isSingleTitleSelection));
    }

    private List<TitleFilter> createTitleItems(
            Map<String, Boolean> map,
            boolean shouldOnlyDisplayArchiveSearchableTitles,
            boolean isAllTitlesSelected
    ) {
        List<Title> allTitles = getTitles();

        List<TitleFilter> result = new ArrayList<>();

        // The virtual entry is selected exactly when the stored flag says all titles are selected.
        // It is always enabled and not user-searchable.
        result.add(new TitleFilter(
                ALL_TITLES_FILTER_ID,
                getApplication().getResources().getString(R.string.all_titles),
                isAllTitlesSelected,
                true,
                false,
                TitleFilter.Type.VIRTUAL)
        );

        for (Title title : allTitles) {
            // The map is keyed by the title id as a decimal string, for example id 42 becomes
            // "42".
            Boolean isSelected = map.get("" + title.getId());
            // While all titles are selected, every title row is false. Otherwise an absent id is
            // selected and a stored id keeps its value. Example: all=false and map {"42":false}
            // gives title 42 unselected and an unlisted title 7 selected.
            isSelected = isSelected == null
                    // Default is selected if it was not found in the filter
                    ? !isAllTitlesSelected
                    : isSelected && !isAllTitlesSelected;
            // In search mode, non-searchable titles are still listed but disabled.
            boolean isEnabled = !shouldOnlyDisplayArchiveSearchableTitles
                    || title.isUserSearchable();
            result.add(new TitleFilter(title.getId(), title.getName(), isSelected, isEnabled, title.isUserSearchable(), TitleFilter.Type.TITLE));
        }

        return result;
    }

    public void applyFilters() {
        // Saves before signalling close, so the selection is stored by the time the fragment
        // reacts.
        archiveFilterManager.setArchiveFilterTitles(getSelectedTitleFilters());
        closeSubject.onNext(Boolean.TRUE);
    }

    @Override
    public CompletableSource requestScope() {
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }

    private List<Title> getTitles() {
        // Keeps only titles visible in the archive, skips duplicates by equals, then sorts with
        // TitleUtils.
        List<Title> titles = new ArrayList<>();
        Collection<Title> titleMap = TitleCache.getTitles().values();
        for (Title title : titleMap) {
            if (title.isVisibleInArchive() && !titles.contains(title)) {
                titles.add(title);
            }
        }
        TitleUtils.sortTitles(titles);
        return titles;
    }

    private ArchiveFilterTitles getSelectedTitleFilters() {
        TitleFilterList titleFilterList = (TitleFilterList) titleFilterSubject.getValue();
        // Before any list exists, an empty all-selected map is saved.
        if (titleFilterList == null) {
            return ArchiveFilterTitles.allTitlesSelected(new HashMap<>());
        }

        List<TitleFilter> titleItems = titleFilterList.getTitleFilters();
        Map<String, Boolean> selectedMap = new HashMap<>();
        // Every entry is recorded, selected or not, including the virtual one under key "0".
        for (TitleFilter item : titleItems) {
            String titleId = item.id() + "";
            selectedMap.put(titleId, item.isSelected());
        }

        return titleFilterList.isAllSelected
                ? ArchiveFilterTitles.allTitlesSelected(selectedMap)
                : ArchiveFilterTitles.someTitlesSelected(selectedMap);
    }

    public void setFilterTitleState(int titleId, boolean isSelected, boolean isSingleTitleSelection) {
       enableFilterWithId(titleId, isSelected, isSingleTitleSelection);
    }

    private boolean isEnablingAllTitlesFilter(int id) {
        return id == ALL_TITLES_FILTER_ID;
    }

    private void enableFilterWithId(int id, boolean isSelected, boolean isSingleTitleSelection) {
        TitleFilterList titleFilterList = (TitleFilterList) titleFilterSubject.getValue();
        if (titleFilterList == null) {
            return;
        }

        List<TitleFilter> newTitleFilterList = new ArrayList<>(titleFilterList.getTitleFilters());
        boolean isAllSelected = titleFilterList.isAllSelected;

        // Clears every row when a title is checked while all titles are active, when anything is
        // checked in single-selection mode, or when id 0 is clicked. Example: in multiple mode
        // with all titles active, checking title 42 clears all rows, sets isAllSelected to false,
        // then marks 42. Unchecking a title when all titles are not active changes only that row.
        if (enablingOneTitleInsteadOfAllTitles(isSelected, isAllSelected)
                || enablingOneTitleInSingleSelectionMode(isSelected, isSingleTitleSelection)
                || isEnablingAllTitlesFilter(id)
        ) {
            // Unselect all titles before applying the new selection
            newTitleFilterList = disableTitleFilters(newTitleFilterList);
            isAllSelected = isEnablingAllTitlesFilter(id);
        }

        TitleFilter filterToChange = null;
        int index = -1;
        // Linear search by id. An unknown id leaves the rows as they are, but a new list is still
        // emitted.
        for (int i = 0; i < newTitleFilterList.size(); i++) {
            TitleFilter item = newTitleFilterList.get(i);
            if (item.id() == id) {
                filterToChange = item;
                index = i;
                break;
            }
        }

        if (filterToChange != null) {
            TitleFilter newFilter = new TitleFilter(
                    filterToChange.id(),
                    filterToChange.displayName(),
                    isSelected,
                    filterToChange.isEnabled(),
                    filterToChange.isUserSearchable(),
                    filterToChange.getType()
            );
            newTitleFilterList.set(index, newFilter);
        }

        // Always emits, so the fragment rebuilds its rows after every click.
        titleFilterSubject.onNext(new TitleFilterList(isAllSelected, newTitleFilterList, isSingleTitleSelection));
    }

    private boolean enablingOneTitleInsteadOfAllTitles(
            boolean choosingOne,
            boolean isEnablingAllTitles
    ) {
        return  isEnablingAllTitles && choosingOne;
    }

    private boolean enablingOneTitleInSingleSelectionMode(
            boolean choosingOne,
            boolean isSingleTitleSelection
    ) {
        return isSingleTitleSelection && choosingOne;
    }

    /**
     * Returns new copies with selection off and the other fields kept; the input list is not
     * modified.
     */
    private List<TitleFilter> disableTitleFilters(List<TitleFilter> filters) {
        List<TitleFilter> disabledFilters = new ArrayList<>();

        for (TitleFilter filter : filters) {
            TitleFilter newFilter = new TitleFilter(
                    filter.id(),
                    filter.displayName(),
                    false,
                    filter.isEnabled(),
                    filter.isUserSearchable(),
                    filter.getType()
            );

            disabledFilters.add(newFilter);
        }

        return disabledFilters;
    }
}
