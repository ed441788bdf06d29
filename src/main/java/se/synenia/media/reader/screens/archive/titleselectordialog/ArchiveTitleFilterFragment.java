/*
 * Shows a bottom-sheet dialog where the user picks which titles filter the archive. onCreate turns
 * the fragment arguments into a configuration for the view model, which loads the titles and
 * publishes a list. onResume subscribes to that list and rebuilds the adapter rows on every
 * emission. Each row toggle goes back to the view model, which publishes a new list. Dismissing
 * the dialog saves the selection, which fires the close event that notifies the listener.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.synenia.media.reader.R;
import se.synenia.media.reader.fragment.RxBottomSheetDialogFragment;

import autodispose2.AutoDispose;
import io.reactivex.rxjava3.internal.functions.Functions;

public class ArchiveTitleFilterFragment extends RxBottomSheetDialogFragment {
    /**
     * Defines passed filter mode
     */
    public static final String ARG_FILTER_MODE = "filtermode";

    /**
     * Defines if should be able to select single or multiple titles
     */
    public static final String ARG_IS_SINGLE_TITLE_SELECTION = "singleTitleSelection";

    /**
     * Display all titles (the default)
     */
    public static final int MODE_ALL = 1;

    /**
     * Enable only titles which are searchable
     */
    public static final int MODE_SEARCH = 2;

    /**
     * Scoped to this fragment by ViewModelProvider(this), so it is shared across configuration
     * changes. It is assigned only when onCreate finds an attached activity.
     */
    private TitleFilterViewModel viewModel;
    /**
     * Created in the constructor so it exists before the view. Its items are replaced wholesale on
     * every list emission.
     */
    private final TitleFilterAdapter filterTitleAdapter;
    private TitlesSelectListener listener;

    /**
     * Read from ARG_IS_SINGLE_TITLE_SELECTION in onCreate and passed along with every click.
     */
    private boolean isSingleTitleSelection = false;

    public ArchiveTitleFilterFragment() {
        super();
        filterTitleAdapter = new TitleFilterAdapter();
    }

    /**
     * Called after the view model has saved the selection and emitted its close event.
     */
    public interface TitlesSelectListener {
        void onTitlesSelected();
    }

    /**
     * Builds one adapter item per TitleFilter in list order, and returns an empty list when the
     * fragment is detached. Each item's listener captures that filter's id, so a toggle maps back
     * to the right title.
     */
    private List<TitleFilterAdapter.TitleFilterItem> createFilterItems(TitleFilterList archiveTitleFilterList) {
        Context context = getContext();
        if (context == null) {
            return Collections.emptyList();
        }

        List<TitleFilterAdapter.TitleFilterItem> titleItems = new ArrayList<>();
        for (TitleFilter filter : archiveTitleFilterList.getTitleFilters()) {
            TitleFilterAdapter.TitleFilterItem titleFilterItem = titleFilterToFilterItem(
                    archiveTitleFilterList.isSingleTitleSelection,
                    filter,
                    isSelected -> titleClicked(filter.id(), isSelected)
            );
            titleItems.add(titleFilterItem);
        }

        return titleItems;
    }

    /**
     * Uses the fragment's own single-selection flag, not the one carried by the emitted list.
     */
    private void titleClicked(int titleId, boolean isSelected) {
        viewModel.setFilterTitleState(titleId, isSelected, this.isSingleTitleSelection);
    }

    private TitleFilterAdapter.TitleFilterItem titleFilterToFilterItem(
            boolean isSingleTitleSelection,
            TitleFilter titleFilter,
            TitleFilterAdapter.CheckChangeListener checkChangeListener
    ) {
        // VIRTUAL entries become VirtualTitleItem and all others become TitleItem. Both kinds get
        // radio buttons in single-selection mode and checkboxes otherwise.
        if (titleFilter.getType() == TitleFilter.Type.VIRTUAL) {
            return new TitleFilterAdapter.VirtualTitleItem(
                    titleFilter.id(),
                    titleFilter.displayName(),
                    titleFilter.isSelected(),
                    titleFilter.isUserSearchable(),
                    titleFilter.isEnabled(),
                    checkChangeListener,
                    isSingleTitleSelection ? TitleFilterAdapter.TitleItem.TitleSelectionType.RADIO_BUTTON
                            : TitleFilterAdapter.TitleItem.TitleSelectionType.CHECKBOX
            );
        } else {
            return new TitleFilterAdapter.TitleItem(
                    titleFilter.id(),
                    titleFilter.displayName(),
                    titleFilter.isSelected(),
                    titleFilter.isUserSearchable(),
                    titleFilter.isEnabled(),
                    checkChangeListener,
                    isSingleTitleSelection ? TitleFilterAdapter.TitleItem.TitleSelectionType.RADIO_BUTTON
                            : TitleFilterAdapter.TitleItem.TitleSelectionType.CHECKBOX
            );
        }
    }

    private void updateList(TitleFilterList titleItems) {
        List<TitleFilterAdapter.TitleFilterItem> filters = createFilterItems(titleItems);
        filterTitleAdapter.setItems(filters);
        // The whole list is replaced, so every row is rebound.
        filterTitleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        // Requires non-null arguments. A missing mode reads as MODE_ALL.
        int filterMode = getArguments().getInt(ARG_FILTER_MODE, MODE_ALL);
        boolean shouldDisplayOnlyArchiveSearchableTitles;
        // MODE_SEARCH (2) enables only user-searchable titles. MODE_ALL (1) and any unknown value,
        // such as 5, enable every title.
        if (filterMode == MODE_ALL) {
            shouldDisplayOnlyArchiveSearchableTitles = false;
        } else if (filterMode == MODE_SEARCH) {
            shouldDisplayOnlyArchiveSearchableTitles = true;
        } else {
            shouldDisplayOnlyArchiveSearchableTitles = false;
        }

        // A missing flag reads as false, meaning multiple selection.
        this.isSingleTitleSelection = getArguments().getBoolean(ARG_IS_SINGLE_TITLE_SELECTION);
        viewModel = new ViewModelProvider(this).get(TitleFilterViewModel.class);
        // setConfig loads the titles and emits the first list right away. The subscription made
        // later in onResume still receives it, because the subject replays its latest value.
        viewModel.setConfig(new TitleFiltersConfiguration(shouldDisplayOnlyArchiveSearchableTitles, isSingleTitleSelection));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_archive_titles, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Any way of dismissing persists the current selection. applyFilters then emits the close
        // event.
        viewModel.applyFilters();
    }

    /**
     * The event value is ignored; it only signals that the selection was saved.
     */
    private void notifyTitlesSelected(Object o) {
        if (listener != null) {
            listener.onTitlesSelected();
        }
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both streams are disposed together with the fragment's scope
        viewModel.titleFilter.to(AutoDispose.autoDisposable(scope))
                .subscribe(value -> updateList((TitleFilterList) value), Functions.ERROR_CONSUMER);

        viewModel.closeEventStream.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::notifyTitlesSelected, Functions.ERROR_CONSUMER);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Done in onStart because the dialog window exists by then. It widens the sheet to full
        // width and keeps the height wrapping its content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain R.id.filter_list.
        RecyclerView filterListLayout = view.findViewById(R.id.filter_list);
        filterListLayout.setLayoutManager(new LinearLayoutManager(getActivity()));

        filterListLayout.setAdapter(filterTitleAdapter);
        filterListLayout.addItemDecoration(new CustomItemSeparatorDecorator(getActivity()));
    }

    /**
     * Held in a plain field, so the host has to set it again whenever a new fragment instance is
     * created.
     */
    public void setTitlesSelectListener(TitlesSelectListener listener) {
        this.listener = listener;
    }

}
