/*
 * Runs the archive screen inside the start page: a paged grid of publication previews, a search
 * field, and a horizontal row of filter chips for titles, from date, to date and clear. In
 * onStart, UI event streams and ArchiveViewModel output streams are wired together, and each
 * subscription is bound to lifecycleScopeProvider through AutoDispose. The view model pushes
 * search results, filter state and requests to open dialogs; the fragment renders them or opens
 * pickers whose callbacks write the choice back into the view model. Paging works through a scroll
 * listener that asks for the next page near the end of the list, guarded by isOccupied and
 * isFinished, which every search result resets. The call order matters: onAttach stores the host
 * activity that onCreate needs to build the preview adapter, and onViewCreated creates the binding
 * and filter adapter that onStart subscribes to.
 */
package se.synenia.media.reader.screens.archive;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.joda.time.LocalDate;
import org.koin.android.compat.SharedViewModelCompat;
import org.koin.android.compat.ViewModelCompat;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.archivefiltermanager.DisplayDate;
import se.synenia.media.reader.databinding.FragmentArchiveBinding;
import se.synenia.media.reader.event.net.InternetRestoredEvent;
import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.fragment.TopBarFragment;
import se.synenia.media.reader.screens.ConnectionErrorViewUtil;
import se.synenia.media.reader.screens.adapter.GridItemWithPadding;
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator;
import se.synenia.media.reader.screens.adapter.PublicationLayoutManager;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.screens.archive.datepickerdialog.DatePickerBottomDialog;
import se.synenia.media.reader.screens.archive.filteradapter.FilterAdapter;
import se.synenia.media.reader.screens.archive.models.ArchiveItemData;
import se.synenia.media.reader.screens.archive.models.Filters;
import se.synenia.media.reader.screens.archive.titleselectordialog.ArchiveTitleFilterFragment;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilterList;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;
import se.synenia.media.reader.talkbackmanager.TalkbackManager;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.DateUtils;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.PrenlyDialogBuilder;
import se.synenia.media.reader.utils.SnackBarHelper;

import autodispose2.AutoDispose;
import com.jakewharton.rxbinding4.view.RxView;
import com.jakewharton.rxbinding4.widget.RxTextView;
import com.jakewharton.rxbinding4.widget.TextViewEditorActionEvent;
import io.reactivex.rxjava3.core.Observable;
import kotlin.Lazy;
import kotlin.Unit;

public class ArchiveFragment extends TopBarFragment {

    /**
     * Distance from the end of the list at which the next page is requested: with 40 items and the
     * last visible position at 30, 40 <= 30 + 10 holds and a load starts.
     */
    private static final int VISIBLE_THRESHOLD = 10;
    /**
     * Dialog tags are used both when showing a picker and when finding it again after recreation,
     * so its listeners can be reattached.
     */
    private static final String DIALOG_TAG_FROM_DATE = "archive_from_date";
    private static final String DIALOG_TAG_TO_DATE = "archive_to_date";
    private static final String DIALOG_TAG_TITLES = "archive_titles";
    /**
     * Chip ids are given to FilterAdapter.FilterItem.Builder and come back on
     * filterAdapter.itemClickStream, where filterItemClicked maps them to view model calls.
     */
    private static final int FILTER_ID_TITLES = 1;
    private static final int FILTER_ID_FROM_DATE = 2;
    private static final int FILTER_ID_TO_DATE = 3;
    private static final int FILTER_ID_CLEAR = 4;

    /**
     * Set only when the host context is a StartPageActivity and cleared in onDetach, so every use
     * checks for null first.
     */
    private StartPageActivity activity;
    private PublicationPreviewAdapter archiveAdapter = null;
    private FilterAdapter filterAdapter = null;
    /**
     * Kept in a field so onDestroyView can remove it; the load-more listener added in
     * setUpLoadMoreListener is not kept.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Created in onViewCreated and read by the load-more listener and onConfigurationChanged.
     */
    private GridLayoutManager layoutManager;
    /**
     * Shared with the host activity through sharedViewModel and resolved lazily on the first
     * getValue call.
     */
    private final Lazy<StartPageViewModel> startPageViewModel = SharedViewModelCompat.sharedViewModel(this, StartPageViewModel.class);
    /**
     * Scoped to this fragment and also resolved lazily on first use.
     */
    private final Lazy<ArchiveViewModel> viewModel = ViewModelCompat.viewModel(this, ArchiveViewModel.class);
    /**
     * Decides in showConnectionErrorView whether an error replaces the screen with the full error
     * view or leaves the loaded items in place.
     */
    private boolean hasDataLoaded = false;
    /**
     * Once true, the load-more listener stops requesting pages until a later result clears it.
     */
    private boolean isFinished = false;
    /**
     * Blocks further loadNextPage calls from scrolling; set when a load is requested and
     * recomputed from each result as loading or error.
     */
    private boolean isOccupied = false;
    /**
     * Id of the last request whose hit count was announced, so each request is spoken only once.
     */
    private long currentRequestId = 0;
    /**
     * Supplied from outside through setOnContentScrolledListener and may be null.
     */
    private StartPageAdapter.OnStarPageFragmentContentScrolled onStarPageFragmentContentScrolled;

    private FragmentArchiveBinding fragmentArchiveBinding = null;
    private final TalkbackManager talkbackManager = TalkbackManager.INSTANCE;

    public ArchiveFragment() {
        // TopBarFragment inflates this layout, and onViewCreated binds to the inflated view.
        super(R.layout.fragment_archive);
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        if (context instanceof StartPageActivity) {
            this.activity = (StartPageActivity) context;
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can arrive before the view exists, so the span update is skipped
        // until both binding and layout manager are set.
        if (fragmentArchiveBinding != null && layoutManager != null) {
            // Notify layoutManager that span is changed.
            layoutManager.setSpanCount(PublicationLayoutManager.getSpanCount(requireContext()));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a StartPageActivity host, neither the retry text color nor the preview adapter
        // is set up here.
        if (activity == null) {
            return;
        }
        int tabBarTintColor = activity.getTabBarTintColor();
        viewModel.getValue().setRetryTextColor(tabBarTintColor);

        // The adapter is created once per fragment, not per view, so its items survive view
        // recreation and are reattached in onViewCreated.
        archiveAdapter = new PublicationPreviewAdapter();
        // Stable ids let the RecyclerView match items across setItems updates, which the item
        // animator relies on.
        archiveAdapter.setHasStableIds(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the offset listener so a destroyed view no longer reports scroll positions to
        // the start page.
        if (fragmentArchiveBinding != null && scrollListener != null) {
            fragmentArchiveBinding.archiveItemsList.removeOnScrollListener(scrollListener);
        }
        // The archive should not keep the binding after the view is destroyed.
        fragmentArchiveBinding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        activity = null;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(InternetRestoredEvent event) {
        // When the connection returns, the stored archive status filter is reset to ALL.
        Preferences.setArchiveFilterSelected(Preferences.StatusFilter.ALL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view model is told the page is loaded on every resume, not only the first time.
        viewModel.getValue().pageLoaded();

        if (fragmentArchiveBinding != null) {
            // Expands the app bar so the title and search field are visible again when returning
            // to the tab.
            fragmentArchiveBinding.appBar.setExpanded(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Every stream below needs the binding, so nothing is subscribed until onViewCreated has
        // run.
        if (fragmentArchiveBinding == null) {
            return;
        }

        // Shows or hides the search holder whenever the view model asks.
        viewModel.getValue().showSearchStream
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::showSearchView);

        // Show the clear button while the view model asks for it or the search text is not empty.
        Observable.combineLatest(viewModel.getValue().showClearButtonStream,
                        RxTextView.textChanges(fragmentArchiveBinding.searchView),
                        ArchiveFragment::shouldShowClearButton)
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::updateClearButtonVisibility);
        // Tapping the clear button empties the field and then searches with the empty text.
        RxView.clicks(fragmentArchiveBinding.clearSearchTextButton)
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::clearSearchText);
        // The handler returns true for every editor action, so the field consumes them all; only
        // Enter key-downs and the Done or Search actions go on to a search.
        RxTextView.editorActionEvents(fragmentArchiveBinding.searchView, event -> true)
                .filter(ArchiveFragment::isSearchActionKey)
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::searchWithEvent);
        // Each new filter state rebuilds the whole chip row.
        viewModel.getValue().filters
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::updateFilters);
        // The view model decides when the title picker opens and in which mode.
        viewModel.getValue().openTitleSelectorStream
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::openTitlesPicker);
        // Emitted when a search needs a logged-in user; it shows a snackbar with a login action.
        viewModel.getValue().showLoginMessageEventStream
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::showLoginPrompt);
        // Both date pickers open from view model events that carry the current bounds and
        // selection.
        viewModel.getValue().openFromDateStream
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::handleOpenFromDatePicker);
        viewModel.getValue().openToDateStream
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::handleOpenToDatePicker);
        // filterAdapter is created in onViewCreated, which runs before onStart, so it is not null
        // here.
        filterAdapter.itemClickStream
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::filterItemClicked);
        // Delete actions are confirmed locally with a dialog; every other preview action goes to
        // the view model.
        archiveAdapter.getActionStream()
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::handleAction);
        // The retry item inside the list loads the next page again directly, bypassing the
        // isOccupied guard.
        archiveAdapter.retryClickStream
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::loadNextPageOnRetry);
        archiveAdapter.myContentStream
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::openMyContentTab);
        // Each search result updates the paging flags, may announce the hit count and replaces the
        // adapter items.
        viewModel.getValue().searchResultStream
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::updateItems);
        // Any start page update recolors and relabels the top bar.
        startPageViewModel.getValue().getStartPageViewUpdatedFlow()
                .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::updateStartPageOnChange);
    }

    private void setupTopBar() {
        if (fragmentArchiveBinding == null) {
            return;
        }

        // The same resolved color fills both the app bar and the title label so they read as one
        // band.
        int colorFromRes = getTopBarBackgroundColor().resolveColor(requireContext());
        fragmentArchiveBinding.appBar.setBackgroundColor(colorFromRes);
        fragmentArchiveBinding.titleArchiveLabel.setBackgroundColor(colorFromRes);
        fragmentArchiveBinding.titleArchiveLabel.setText(getFragmentLabel(se.synenia.media.reader.base.R.string.tab_title_archive));
        fragmentArchiveBinding.titleArchiveLabel.setTextColor(getTopBarTextColor().resolveColor(requireContext()));
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentArchiveBinding = FragmentArchiveBinding.bind(view);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Offsets are reported only while resumed, so a hidden archive tab does not drive
                // the shared start page header; the list id lets the receiver tell lists apart.
                if (onStarPageFragmentContentScrolled != null && isResumed()) {
                    int corTop = recyclerView.computeVerticalScrollOffset();
                    onStarPageFragmentContentScrolled.onScrolled(corTop, recyclerView.getId());
                }
            }
        };
        // The offset listener is added before the load-more listener from setUpLoadMoreListener,
        // so both receive every scroll.
        fragmentArchiveBinding.archiveItemsList.addOnScrollListener(scrollListener);

        setupTopBar();
        // A new filter adapter is created per view, unlike the preview adapter that lives for the
        // whole fragment.
        filterAdapter = new FilterAdapter();
        LinearLayoutManager filterListLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        fragmentArchiveBinding.filterList.setLayoutManager(filterListLayoutManager);
        fragmentArchiveBinding.filterList.setAdapter(filterAdapter);
        fragmentArchiveBinding.archiveItemsList.addItemDecoration(new GridItemWithPadding());
        // PublicationLayoutManager sets the starting span count from the context, and
        // onConfigurationChanged updates it later.
        layoutManager = new PublicationLayoutManager(requireContext());
        fragmentArchiveBinding.archiveItemsList.setLayoutManager(layoutManager);
        fragmentArchiveBinding.archiveItemsList.setItemAnimator(new PreviewItemAnimator());
        fragmentArchiveBinding.archiveItemsList.setAdapter(archiveAdapter);

        // After recreation the FragmentManager restores open dialogs but not the lambdas set on
        // them, so each one is found by tag and its listeners are set again.
        if (savedInstanceState != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(DIALOG_TAG_TITLES);
            if (fragment != null) {
                setupTitlesPickerListener((ArchiveTitleFilterFragment) fragment);
            }
            fragment = getChildFragmentManager().findFragmentByTag(DIALOG_TAG_TO_DATE);
            if (fragment != null) {
                setupToDatePickerListeners((DatePickerBottomDialog) fragment);
            }
            fragment = getChildFragmentManager().findFragmentByTag(DIALOG_TAG_FROM_DATE);
            if (fragment != null) {
                setupFromDatePickerListeners((DatePickerBottomDialog) fragment);
            }
        }
        // Must run after the layout manager is set, because the listener reads it on every scroll.
        setUpLoadMoreListener();
    }

    private void hideConnectionErrorView() {
        if (fragmentArchiveBinding == null) {
            return;
        }

        fragmentArchiveBinding.noInternetHolder.getRoot().setVisibility(View.GONE);
    }

    private void notifyTitlesUpdated() {
        viewModel.getValue().notifyTitlesUpdated();
    }

    private boolean isFragmentVisible() {
        // Hit counts are announced only when the fragment is added, visible and resumed, so an
        // off-screen tab stays silent.
        return isAdded() && isVisible() && isResumed();
    }

    private void loadNextPageOnRetry(PublicationPreviewAdapter.PublicationPreviewActions.RetryClickAction it) {
        viewModel.getValue().loadNextPage();
    }

    private void openMyContentTab(PublicationPreviewAdapter.PublicationPreviewActions.OpenMyContentClickAction it) {
        if (activity != null) {
            activity.openMyContentTab();
        }
    }

    /**
     * Error view variant of the my-content shortcut; it receives the clicked view instead of an
     * adapter action.
     */
    private void openMyContentTabFromError(View it) {
        if (activity != null) {
            activity.openMyContentTab();
        }
    }

    private void retryLoadFromError(View it) {
        // The error view is hidden before loading so a new failure can show it again, since
        // showConnectionErrorView returns early while it is visible.
        hideConnectionErrorView();
        viewModel.getValue().loadNextPage();
    }

    private void openLoginPage(View view) {
        // The login page is opened through the host activity, and only when that activity
        // implements ArchiveFragmentListener.
        FragmentActivity activity = getActivity();
        if (activity instanceof ArchiveFragmentListener) {
            ((ArchiveFragmentListener) activity).onOpenLoginPageButtonClicked();
        }
    }

    private void performSearch(TextView it) {
        // Without a context the input method manager cannot be fetched, so no search is started.
        if (getContext() == null) {
            return;
        }
        // Clears focus and hides the keyboard before the query goes to the view model, so the
        // results are not covered.
        it.clearFocus();

        // Hide keyboard.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(it.getWindowToken(), 0);
        }

        // The whole current field text is the query, so an empty field searches with an empty
        // string.
        viewModel.getValue().searchQuery(it.getText().toString());
    }

    private void searchWithEvent(TextViewEditorActionEvent event) {
        performSearch(event.getView());
    }

    private void updateClearButtonVisibility(Boolean show) {
        if (show) {
            fragmentArchiveBinding.clearSearchTextButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the search field does not
            // change width as text is typed.
            fragmentArchiveBinding.clearSearchTextButton.setVisibility(View.INVISIBLE);
        }
    }

    private void clearSearchText(Unit it) {
        // Clearing the text also starts a search, so the results follow the emptied field at once.
        fragmentArchiveBinding.searchView.setText("");
        performSearch(fragmentArchiveBinding.searchView);
    }

    @NonNull
    private String createDisplayString(DisplayDate entry) {
        // A missing entry or date becomes an empty string, which the chip shows as having no
        // value.
        if (entry == null || entry.date == null) {
            return "";
        }
        return DateUtils.toArchiveFilterDateStamp(entry.date);
    }

    private void deleteItemAndDismiss(RemovableItem item, Dialog dialog) {
        viewModel.getValue().deleteItemClicked(item);
        dialog.dismiss();
    }

    /**
     * Ids other than the four chip ids are ignored.
     */
    private void filterItemClicked(int filterIndex) {
        switch (filterIndex) {
            case FILTER_ID_TITLES:
                viewModel.getValue().titlesClicked();
                break;
            case FILTER_ID_FROM_DATE:
                viewModel.getValue().fromDateClicked();
                break;
            case FILTER_ID_TO_DATE:
                viewModel.getValue().toDateClicked();
                break;
            case FILTER_ID_CLEAR:
                viewModel.getValue().clearFilterClicked();
                break;
            default:
                break;
        }
    }

    private void handleAction(PublicationPreviewAdapter.PublicationPreviewActions action) {
        // Delete needs confirmation, so it opens a dialog instead of going straight to the view
        // model.
        if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.DeleteClickAction) {
            openRemoveIssueDialog(((PublicationPreviewAdapter.PublicationPreviewActions.DeleteClickAction) action).getItem());
        } else {
            viewModel.getValue().handleAction(action);
        }
    }

    /**
     * User asked to remove a downloaded item.
     */
    private void openRemoveIssueDialog(RemovableItem item) {
        // The positive button deletes and then dismisses; the negative button only dismisses, with
        // no view model call.
        new PrenlyDialogBuilder(requireActivity(),
                getString(se.synenia.media.reader.base.R.string.archive_delete_issue),
                getString(se.synenia.media.reader.base.R.string.archive_delete_issue_sub),
                dialog -> deleteItemAndDismiss(item, dialog),
                Dialog::dismiss,
                null
        ).setOkButtonContentDescription(getString(se.synenia.media.reader.base.R.string.ok_delete_download))
                .show();
    }

    private void handleOpenFromDatePicker(ArchiveViewModel.OpenDatePickerEvent event) {
        // The view model's event supplies the allowed range and the current selection for the
        // from-date picker.
        showFromDateFrom(event.from, event.to, event.selected);
    }

    private void handleOpenToDatePicker(ArchiveViewModel.OpenDatePickerEvent event) {
        showToDatePicker(event.from, event.to, event.selected);
    }


    private void openTitlesPicker(ArchiveViewModel.OpenTitleSelectorAction event) {
        ArchiveTitleFilterFragment titles = new ArchiveTitleFilterFragment();
        boolean showOnlySearchableItems = event.showOnlySearchableItems;
        boolean isSingleTitleSelection = event.isSingleTitleSelection;
        // Filter mode 2 lists only searchable titles, 1 lists all titles.
        Bundle args = new Bundle();
        // The picker reads the mode and selection style from its arguments, so they are set before
        // show.
        args.putInt(ArchiveTitleFilterFragment.ARG_FILTER_MODE,
                showOnlySearchableItems ? ArchiveTitleFilterFragment.MODE_SEARCH : ArchiveTitleFilterFragment.MODE_ALL);
        args.putBoolean(ArchiveTitleFilterFragment.ARG_IS_SINGLE_TITLE_SELECTION, isSingleTitleSelection);

        titles.setArguments(args);
        // The tag lets onViewCreated find this dialog after recreation and reattach its listener.
        titles.show(getChildFragmentManager(), DIALOG_TAG_TITLES);
        // Setup the listener.
        setupTitlesPickerListener(titles);
    }

    private void setupTitlesPickerListener(ArchiveTitleFilterFragment titlesFragment) {
        // The callback carries no data; it only tells the view model that the title selection
        // changed.
        titlesFragment.setTitlesSelectListener(() -> notifyTitlesUpdated());
    }

    private void showLoginPrompt(@SuppressWarnings("unused") ArchiveViewModel.ShowLoginMessageEvent event) {
        // The event carries nothing and only triggers the login snackbar.
        showPromptLoginMessage();
    }

    private void setFromDate(LocalDate it) {
        viewModel.getValue().setFromDate(it);
    }

    private void clearFromDate() {
        viewModel.getValue().clearFromDate();
    }

    private void setToDate(LocalDate it) {
        viewModel.getValue().setToDate(it);
    }

    private void clearToDate() {
        viewModel.getValue().clearToDate();
    }

    private void setupFromDatePickerListeners(DatePickerBottomDialog datePickerBottomDialog) {
        // The picked date becomes the from date, and clearing in the dialog removes it in the view
        // model.
        datePickerBottomDialog.setDatePickListener(this::setFromDate);
        datePickerBottomDialog.setClearListener(this::clearFromDate);
    }

    private void setupToDatePickerListeners(DatePickerBottomDialog datePickerBottomDialog) {
        // Same wiring as the from-date picker, but it writes the to date.
        datePickerBottomDialog.setDatePickListener(this::setToDate);
        datePickerBottomDialog.setClearListener(this::clearToDate);
    }

    private void showSearchView(boolean showSearch) {
        if (fragmentArchiveBinding != null) {
            int visibility = showSearch ? View.VISIBLE : View.GONE;
            // Visibility changes only when it actually differs, which avoids needless layout work
            // on repeated emissions.
            if (fragmentArchiveBinding.searchHolder.getVisibility() != visibility) {
                fragmentArchiveBinding.searchHolder.setVisibility(visibility);
            }
        }
    }

    private void updateStartPageOnChange(Boolean it) {
        updateStartPage();
    }

    public void updateStartPage() {
        // Posts setupTopBar to the main thread, so this can be called from any thread.
        Dispatch.async.main(this::setupTopBar);
    }

    /**
     * Opens the from-date picker: the selected date and the start bound come from the event when
     * present, and the end bound is the to date or else today, so no future day can be picked. All
     * three arguments are dereferenced, so they must not be null.
     */
    private void showFromDateFrom(DisplayDate from, DisplayDate to, DisplayDate selected) {
        DatePickerBottomDialog.Builder builder = new DatePickerBottomDialog.Builder();

        if (selected.date != null) {
            builder.setSelectedDate(selected.date);
        }
        if (from.date != null) {
            builder.setStart(from.date);
        }
        if (to.date != null) {
            builder.setEnd(to.date);
        } else {
            builder.setEnd(LocalDate.now());
        }

        DatePickerBottomDialog dialog = builder
                .setTitleText(se.synenia.media.reader.base.R.string.from_date)
                .build();
        // Shown under the from-date tag so listeners can be found again after recreation.
        dialog.show(getChildFragmentManager(), DIALOG_TAG_FROM_DATE);
        setupFromDatePickerListeners(dialog);
    }

    /**
     * Builds the range the same way as showFromDateFrom and differs only in title, tag and the
     * listeners that write the to date.
     */
    private void showToDatePicker(DisplayDate from, DisplayDate to, DisplayDate selected) {
        DatePickerBottomDialog.Builder builder = new DatePickerBottomDialog.Builder();

        if (selected.date != null) {
            builder.setSelectedDate(selected.date);
        }
        if (from.date != null) {
            builder.setStart(from.date);
        }
        if (to.date != null) {
            builder.setEnd(to.date);
        } else {
            builder.setEnd(LocalDate.now());
        }

        DatePickerBottomDialog dialog = builder
                .setTitleText(se.synenia.media.reader.base.R.string.to_date)
                .build();
        dialog.show(getChildFragmentManager(), DIALOG_TAG_TO_DATE);
        setupToDatePickerListeners(dialog);
    }

    @NonNull
    public static ArchiveFragment newInstance(@NonNull TopBarParameters topBarParams) {
        ArchiveFragment fragment = new ArchiveFragment();
        fragment.setTopBarParams(topBarParams);
        return fragment;
    }

    /**
     * Passing null stops offset reports to the start page.
     */
    public void setOnContentScrolledListener(@Nullable StartPageAdapter.OnStarPageFragmentContentScrolled onContentScrolled) {
        this.onStarPageFragmentContentScrolled = onContentScrolled;
    }

    private void showPromptLoginMessage() {
        // The snackbar's action button opens the login page through openLoginPage.
        SnackBarHelper.showSnackBarWithAction(
                getString(se.synenia.media.reader.base.R.string.login_or_register_to_search_archive),
                getString(se.synenia.media.reader.base.R.string.login),
                this::openLoginPage
        );
    }

    private void setUpLoadMoreListener() {
        if (fragmentArchiveBinding == null) {
            return;
        }

        fragmentArchiveBinding.archiveItemsList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                // Requests a page only when no load is running or blocked by an error and more
                // pages exist. isOccupied is set right away, so further scroll events before the
                // result arrives do not start duplicate loads.
                if (!isOccupied && !isFinished && layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD)) {
                    viewModel.getValue().loadNextPage();
                    isOccupied = true;
                }
            }
        });
    }

    private void updateFilters(ArchiveViewModel.DisplayFilters displayFilters) {
        // Builds the chip row from scratch: an optional titles chip, then from and to date chips,
        // then a clear chip that is enabled only when a non-query filter is set.
        Context context = getContext();
        if (context == null) {
            return;
        }

        Filters filters = displayFilters.filters;
        ArrayList<FilterAdapter.FilterItem> filterItems = new ArrayList<>();
        if (displayFilters.showTitleSelector) {
            FilterAdapter.FilterItem.Builder titlesFilterBuilder = new FilterAdapter.FilterItem.Builder(context, FILTER_ID_TITLES)
                    .setLabel(getString(se.synenia.media.reader.base.R.string.action_titles));
            TitleFilterList titlesFilter = filters.titles;
            // With every title selected the chip says all titles; otherwise it shows the count,
            // for example 3 enabled titles gives quantity 3 and argument 3 to the plural resource.
            if (titlesFilter.isAllSelected) {
                titlesFilterBuilder.setValue(getString(se.synenia.media.reader.base.R.string.all_titles));
                titlesFilterBuilder.setContentDescription(getString(se.synenia.media.reader.base.R.string.accessibility_title_filter_all_selected));
            } else {
                int enabledTitles = titlesFilter.getEnabledTitles().size();
                titlesFilterBuilder.setValue(context.getResources().getQuantityString(se.synenia.media.reader.base.R.plurals.x_selected_plural, enabledTitles, enabledTitles));
                titlesFilterBuilder.setContentDescription(getString(se.synenia.media.reader.base.R.string.accessibility_title_filter, enabledTitles));
            }
            filterItems.add(
                    titlesFilterBuilder.build()
            );
        }
        DisplayDate fromDate = filters.fromDate;
        String fromDateDescription;
        // The accessibility text includes the current date only when one is set.
        if (fromDate != null && fromDate.date != null) {
            fromDateDescription = getString(se.synenia.media.reader.base.R.string.accessibility_select_start_date_with_current, createDisplayString(fromDate));
        } else {
            fromDateDescription = getString(se.synenia.media.reader.base.R.string.accessibility_select_start_date);
        }
        filterItems.add(
                new FilterAdapter.FilterItem.Builder(context, FILTER_ID_FROM_DATE)
                        .setLabel(getString(se.synenia.media.reader.base.R.string.from))
                        .setValue(createDisplayString(filters.fromDate))
                        .setContentDescription(fromDateDescription)
                        .setPlaceholder(getString(se.synenia.media.reader.base.R.string.medium_date_format))
                        .build()
        );

        DisplayDate toDate = filters.toDate;
        String toDateDescription;
        // Same rule as the from date: the accessibility text names the current end date only when
        // there is one.
        if (toDate != null && toDate.date != null) {
            toDateDescription = getString(se.synenia.media.reader.base.R.string.accessibility_select_end_date_with_current, createDisplayString(toDate));
        } else {
            toDateDescription = getString(se.synenia.media.reader.base.R.string.accessibility_select_end_date);
        }
        filterItems.add(
                new FilterAdapter.FilterItem.Builder(context, FILTER_ID_TO_DATE)
                        .setLabel(getString(se.synenia.media.reader.base.R.string.to))
                        .setValue(createDisplayString(filters.toDate))
                        .setContentDescription(toDateDescription)
                        .setPlaceholder(getString(se.synenia.media.reader.base.R.string.medium_date_format))
                        .build()
        );

        // Clear is enabled only when a filter other than the search query is set; otherwise it
        // appears disabled in the disabled color.
        if (filters.isNonQueryFilterSet()) {
            filterItems.add(
                    new FilterAdapter.FilterItem.Builder(context, FILTER_ID_CLEAR)
                            .setLabel(getString(se.synenia.media.reader.base.R.string.button_clear))
                            .setTextColor(context.getColor(R.color.archivePageFilterClearText))
                            .setIconRes(R.drawable.ic_trash_bin)
                            .build()
            );
        } else {
            filterItems.add(
                    new FilterAdapter.FilterItem.Builder(context, FILTER_ID_CLEAR)
                            .setLabel(getString(se.synenia.media.reader.base.R.string.button_clear))
                            .setEnabled(false)
                            .setTextColor(context.getColor(R.color.disabled_color))
                            .setIconRes(R.drawable.ic_trash_bin)
                            .build());
        }

        // The adapter gets a full new list and a full refresh, with no per-item diff.
        filterAdapter.setItems(filterItems);
        filterAdapter.notifyDataSetChanged();
    }

    private void toggleFiltersVisibility(boolean shouldShowFilters) {
        if (fragmentArchiveBinding != null) {
            int visibility = shouldShowFilters ? View.VISIBLE : View.GONE;
            // The visibility is written only when it changes.
            if (fragmentArchiveBinding.filterList.getVisibility() != visibility) {
                fragmentArchiveBinding.filterList.setVisibility(visibility);
            }
        }
    }

    private void updateItems(ArchiveItemData archiveItemData) {
        // The paging flags are refreshed before any early return, so an error leaves isOccupied
        // true until a retry asks for the page directly.
        hasDataLoaded = archiveItemData.getHasDataLoaded();
        isFinished = archiveItemData.isFinished();
        isOccupied = (archiveItemData.isLoading() || archiveItemData.isError());

        // When the error view takes over the screen, the list and filters are left as they are.
        if (archiveItemData.isError() && showConnectionErrorView(NoInternetCause.UNREACHABLE_SERVER)) {
            return;
        }
        toggleFiltersVisibility(true);

        long requestId = currentRequestId;
        // The hit count is announced only for loaded data from a new request id while the screen
        // is visible; the total entry count is both the plural quantity and its argument.
        if (archiveItemData.getHasDataLoaded() && requestId != archiveItemData.getRequest().getId() && isFragmentVisible()) {
            currentRequestId = archiveItemData.getRequest().getId();
            talkbackManager.talkback(getResources().getQuantityString(se.synenia.media.reader.base.R.plurals.x_hits_plural, archiveItemData.getRequest().getTotalEntries(), archiveItemData.getRequest().getTotalEntries()));
        }

        // Items are replaced on every result that is not swallowed by the error view, including
        // loading and error states.
        archiveAdapter.setItems(archiveItemData.getItems());
    }

    /**
     * Returns true when the full error view is already visible or has just been shown, which
     * happens only when nothing has loaded yet; returns false when items exist, so the list stays
     * in place.
     */
    private boolean showConnectionErrorView(NoInternetCause noInternetCause) {
        if (fragmentArchiveBinding != null) {
            if (fragmentArchiveBinding.noInternetHolder.getRoot().getVisibility() == View.VISIBLE) {
                return true;
            }
            // empty view
            if (!hasDataLoaded) {
                // Falls back to 0 as the tint when no host activity is attached.
                int tabBarTintColor = 0;
                if (activity != null) {
                    tabBarTintColor = activity.getTabBarTintColor();
                }
                ConnectionErrorViewUtil.INSTANCE.displayConnectionErrorView(noInternetCause,
                        fragmentArchiveBinding.noInternetHolder,
                        this::openMyContentTabFromError,
                        this::retryLoadFromError,
                        tabBarTintColor);
                return true;
            }
        }
        return false;
    }

    private static Boolean shouldShowClearButton(Boolean showClearButton, CharSequence text) {
        // For example, false with text "abc" shows the button, while false with empty text hides
        // it.
        return showClearButton || !text.toString().isEmpty();
    }

    private static boolean isSearchActionKey(TextViewEditorActionEvent event) {
        int actionId = event.getActionId();
        KeyEvent keyEvent = event.getKeyEvent();
        // A hardware Enter reports both key-down and key-up, and only key-down is accepted, so
        // each press searches once.
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH;
    }

    /**
     * Implemented by the host activity to open its login page; openLoginPage checks for it before
     * calling.
     */
    public interface ArchiveFragmentListener {
        void onOpenLoginPageButtonClicked();
    }
}
