/*
 * Activity that shows an issue's spreads as a grid of thumbnails and returns the spread the user
 * picks to its caller. Launch extras or saved state fill the issue container and the selected
 * spread, and init hands both to the view model. From then on the view model's streams drive the
 * screen: item lists fill the adapter and scroll to the selected item, bookmark state updates the
 * part label and the previous/next controls, and open-page effects set the result and finish. User
 * scrolling and clicks flow back into the view model as hover, expand/collapse and page-click
 * calls.
 */
package se.synenia.media.reader.screens.replicaoverview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.List;
import java.util.concurrent.TimeUnit;

import autodispose2.AutoDispose;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;

import org.koin.android.compat.ViewModelCompat;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.databinding.ActivityReplicaOverviewBinding;
import se.synenia.media.reader.layout.CenterSmoothScroller;
import se.synenia.media.reader.screens.replicaoverview.adapter.ReplicaOverviewAdapter;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.OverviewItem;
import se.synenia.media.reader.screens.replicaoverview.effect.ErrorMessageEffect;
import se.synenia.media.reader.screens.replicaoverview.effect.OpenPageEffect;
import se.synenia.media.reader.screens.replicaoverview.state.BookmarkNavigatorState;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * Shows spreads in a recyclerview.
 * Clicking a spread sets result RESULT_ISSUE_IDENTIFIER, RESULT_SPREAD_ID and RESULT_PAGE_NUMBER.
 */
public class ReplicaOverviewActivity extends BaseFragmentActivity {

    public static final String RESULT_ISSUE_IDENTIFIER = "prenly.ISSUE_IDENTIFIER";
    public static final String RESULT_SPREAD_ID = "prenly.SPREAD_ID";
    public static final String RESULT_PAGE_NUMBER = "prenly.PAGE_NUMBER";

    /**
     * Bundle key used both in launch extras and in saved state for the selected spread id.
     */
    private static final String STATE_SELECTED_SPREAD_ID = "prenly.SELECTED_SPREAD_ID";
    /**
     * Sentinel meaning no spread is selected; init turns it into a null spread before passing it
     * to the view model.
     */
    public static final long STATE_SELECTED_SPREAD_NONE = -1L;

    public static final float DISABLED_ALPHA_BUTTON = 0.5f;
    public static final float ENABLED_ALPHA_BUTTON = 1f;
    public static final int PAGETHUMB_WIDTH_DP = 180;
    /**
     * Quiet period applied to the item stream before the adapter is updated, so only the last list
     * of a burst is set.
     */
    private static final long ITEMS_DEBOUNCE_MILLIS = 100;

    /**
     * Filled from a bundle by setState and passed to the view model in init; getIssueIdentifier
     * reads its issue.
     */
    private final ReadingModeActivity.IssueContainer issueContainer = new ReadingModeActivity.IssueContainer();

    /**
     * Holds the launch or restored spread id, or STATE_SELECTED_SPREAD_NONE when the bundle has
     * none.
     */
    public long selectedSpreadId = STATE_SELECTED_SPREAD_NONE;

    private ReplicaOverviewAdapter adapter;
    private ReplicaOverviewViewModel viewModel;

    private ActivityReplicaOverviewBinding viewBinding;

    /**
     * True while a programmatic smooth scroll runs. It is set by the layout manager's
     * smoothScrollToPosition and cleared when scrolling goes idle, so onScrolled skips hover
     * updates in between.
     */
    private Boolean automaticScroll = false;

    public ReplicaOverviewActivity() {
        super(R.layout.activity_replica_overview);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.get("replica").unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated by the base class from the constructor's resource id, so the
        // binding is bound to the first child of the content frame rather than inflated again.
        viewBinding = ActivityReplicaOverviewBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));

        viewModel = ViewModelCompat.getViewModel(this, ReplicaOverviewViewModel.class);

        // A saved instance state holding a selected spread takes precedence over the launch
        // extras, so the spread selected before recreation is kept.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SELECTED_SPREAD_ID)) {
            setState(savedInstanceState);
        } else {
            setState(getIntent().getExtras());
        }

        // Must run before init so the adapter and layout manager exist when the view model starts
        // emitting.
        setupOverviewList();

        viewBinding.prevSpreadView.setOnClickListener(v -> onPreviousBookmarkClicked(v));
        viewBinding.nextSpreadView.setOnClickListener(v -> onNextBookmarkClicked(v));

        // Detect change in layout width to adjust number of columns
        viewBinding.replicaOverviewLayout.addOnLayoutChangeListener(
            (v, left, top, right, bottom, left1, top1, right1, bottom1) -> {
                // Uses the new width of the layout, so the column count follows resizes such as
                // rotation or multi-window changes, not just the width at creation.
                int screenWidth = right - left;
                int columnCount = getColumnCount(screenWidth);
                GridLayoutManager gridLayoutManager = null;
                RecyclerView.LayoutManager layoutManager = viewBinding.replicaOverviewRecyclerview.getLayoutManager();
                // The layout manager is set in setupOverviewList, which runs before this listener
                // is added; the null check only guards against it being absent.
                if (layoutManager != null) {
                    gridLayoutManager = (GridLayoutManager) layoutManager;
                    gridLayoutManager.setSpanCount(columnCount);
                }
            }
        );

        EventBus.get("replica").register(this);

        init();
    }

    private RecyclerView.OnScrollListener createScrollListener(GridLayoutManager layoutManager) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reaching idle marks the end of any smooth scroll, so later movement counts as
                // user scrolling again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Scroll is completed
                    automaticScroll = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // During a programmatic scroll the hovered bookmark was already set to the target,
                // so intermediate positions are ignored.
                if (automaticScroll) return;
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                int middle1 = first;
                int middle2 = first;
                // Picks the item near the middle of the viewport. With one fully visible item it
                // is used directly. At the top or bottom edge the edge item wins. Otherwise the
                // partly visible range is averaged: first visible 3 and last visible 8 give (3 +
                // 8) / 2 = 5.
                if (first != last) {
                    if (first == 0) {
                        middle1 = middle2 = 0;
                    } else if (last == adapter.getItemCount() - 1) {
                        middle1 = middle2 = last;
                    } else {
                        middle1 = layoutManager.findFirstVisibleItemPosition();
                        middle2 = layoutManager.findLastVisibleItemPosition();
                    }
                }
                int index = (middle1 + middle2) / 2;

                // With no visible item the positions are RecyclerView.NO_POSITION (-1), so the
                // index is negative and nothing is updated.
                if (index >= 0) {
                    OverviewItem overviewItem = adapter.getItemAt(index);
                    if (overviewItem != null && overviewItem.getBookmark() != null) {
                        viewModel.updateBookmarkHovered(overviewItem.getBookmark());
                    }
                }
            }
        };
    }

    /**
     * Gives one column per full 360 dp of width, with at least one. For example, a width of 800 dp
     * gives 800 / 360 = 2.22, truncated to 2 columns; 300 dp truncates to 0 and is raised to 1.
     */
    private int getColumnCount(int screenWidth) {
        int deviceWidthDP = ViewUtils.pxToDp(screenWidth);
        int width = (int) (deviceWidthDP / 360d);
        return width > 0 ? width : 1;
    }

    private void init() {

        // The sentinel becomes null, so the view model receives either a real spread id or no
        // selection.
        ReplicaOverviewViewModel.SelectedPage.Spread selectedPageAction = new ReplicaOverviewViewModel.SelectedPage.Spread(
            selectedSpreadId != STATE_SELECTED_SPREAD_NONE ? selectedSpreadId : null
        );

        viewModel.setPrimaryIssue(issueContainer, selectedPageAction);

        viewBinding.backButton.setOnClickListener(this::onBackButtonClicked);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent replaces the issue and selection and restarts the view model, while the
        // list setup from onCreate is kept. A null extras bundle keeps the previous state.
        setState(intent.getExtras());
        init();
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume subscribes to the view model streams again; the subscriptions are bound to
        // the base activity's lifecycle scope provider.
        viewBinding.replicaOverviewRecyclerview.invalidate();

        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(this)) bus.register(this);

        // Adapter updates pass through a timed stage on the main thread; the plain stream drives scrolling
        Consumer<Throwable> onError = Functions.ERROR_CONSUMER;

        // The debounced list is delivered on the main thread, so the adapter is only updated
        // there.
        viewModel.getItemsStream().debounce(ITEMS_DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(getLifecycleScopeProvider()))
            .subscribe(this::updateItems, onError);

        // The plain stream scrolls right away. Its scrollToSelectedItem may still see the old,
        // smaller adapter and skip positions beyond it; updateItems covers that for the first
        // fill.
        viewModel.getItemsStream().to(AutoDispose.autoDisposable(getLifecycleScopeProvider()))
            .subscribe(this::scrollToSelectedItem, onError);

        viewModel.getBookmarkStream().to(AutoDispose.autoDisposable(getLifecycleScopeProvider()))
            .subscribe(this::updatePartLabel, onError);

        viewModel.getGoToBookmarkEventStream().to(AutoDispose.autoDisposable(getLifecycleScopeProvider()))
            .subscribe(this::scrollToPosition, onError);

        viewModel.getOpenReplicaPageStream().to(AutoDispose.autoDisposable(getLifecycleScopeProvider()))
            .subscribe(this::openReplicaPageFromEffect, onError);

        viewModel.getErrorMessageStream().to(AutoDispose.autoDisposable(getLifecycleScopeProvider()))
            .subscribe(this::showErrorMessageFromEffect, onError);

    }

    /**
     * When the adapter was empty, the undebounced scroll found no positions to reach, so the
     * scroll to the selected item is repeated once the first list is set.
     */
    private void updateItems(List<OverviewItem> items) {
        boolean wasEmpty = adapter.getItemCount() == 0;
        adapter.setItems(items);
        if (wasEmpty) scrollToSelectedItem(items);
    }

    /**
     * Routed through the custom layout manager, which centers the target and marks the scroll as
     * automatic.
     */
    private void scrollToPosition(Integer pos) {
        viewBinding.replicaOverviewRecyclerview.smoothScrollToPosition(pos);
    }

    private void openReplicaPageFromEffect(OpenPageEffect effect) {
        openReplicaPage(
            effect.issueIdentifier,
            effect.spreadId,
            effect.pageNumber
        );
    }

    private void showErrorMessageFromEffect(ErrorMessageEffect effect) {
        showErrorMessage(effect.message);
    }

    private void pageClicked(IssueIdentifier issueIdentifier, long pageId, int pageNumber) {
        viewModel.pageClicked(issueIdentifier, pageId, pageNumber);
    }

    /**
     * Scrolls to the first selected item only. The position must already exist in the adapter,
     * because the adapter may lag behind the stream by the debounce interval.
     */
    private void scrollToSelectedItem(List<OverviewItem> items) {
        for (int i = 0; i < items.size(); i++) {
            OverviewItem item = items.get(i);

            if (item.isSelected()) {
                if (i < adapter.getItemCount()) {
                    viewBinding.replicaOverviewRecyclerview.smoothScrollToPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * A missing spread key yields STATE_SELECTED_SPREAD_NONE, so a bundle without a selection
     * clears any earlier one.
     */
    private void setState(Bundle state) {
        if (state == null) {
            return;
        }

        issueContainer.setState(state);
        selectedSpreadId = state.getLong(STATE_SELECTED_SPREAD_ID, STATE_SELECTED_SPREAD_NONE);
    }

    private void setupOverviewList() {

        RecyclerView.ItemDecoration decorator = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 10 px on every side, so neighbouring thumbnails are 20 px apart
                // and the grid edges have 10 px.
                outRect.left = 10;
                outRect.top = 10;
                outRect.right = 10;
                outRect.bottom = 10;
            }
        };

        viewBinding.replicaOverviewRecyclerview.addItemDecoration(decorator);
        viewBinding.replicaOverviewRecyclerview.setFocusable(false);

        // Uses the display width, because the layout has no measured width yet; the layout change
        // listener corrects it afterwards.
        int width = getResources().getDisplayMetrics().widthPixels;
        int columnCount = getColumnCount(width);
        // Center the target item and mark the scroll as automatic so onScrolled skips hover updates
        GridLayoutManager llm = new GridLayoutManager(this, columnCount) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(position);
                // Set before the scroll starts, so the first onScrolled callbacks of this scroll
                // are already ignored.
                automaticScroll = true;
                // The hovered bookmark jumps straight to the target's bookmark instead of
                // following the positions passed on the way.
                OverviewItem overviewItem = adapter.getItemAt(position);
                if (overviewItem != null && overviewItem.getBookmark() != null) {
                    viewModel.updateBookmarkHovered(overviewItem.getBookmark());
                }
                startSmoothScroll(smoothScroller);
            }
        };
        viewBinding.replicaOverviewRecyclerview.setLayoutManager(llm);
        viewBinding.replicaOverviewRecyclerview.addOnScrollListener(createScrollListener(llm));

        // Disable change animations
        SimpleItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, items rebound after setItems are not cross-faded.
        animator.setSupportsChangeAnimations(false);
        viewBinding.replicaOverviewRecyclerview.setItemAnimator(animator);

        // Initialize adapter
        adapter = new ReplicaOverviewAdapter();
        // Expand and collapse requests from issue headers go to the view model, which emits a new
        // item list in response.
        adapter.setIssueHandlerListener(new ReplicaOverviewAdapter.IssueHandlerListener() {
            @Override
            public void hideIssues(IssueIdentifier issueIdentifier) {
                viewModel.collapseIssue(issueIdentifier);
            }

            @Override
            public void showIssues(IssueIdentifier issueIdentifier) {
                viewModel.expandIssueAndFetchIfNeeded(issueIdentifier);
            }
        });
        // Clicks are forwarded to the view model; the activity only finishes when the view model
        // emits an open-page effect.
        adapter.setPageClickListener(this::pageClicked);

        viewBinding.replicaOverviewRecyclerview.setAdapter(adapter);
    }

    private void showErrorMessage(String errorMessage) {
        Toast.makeText(ReplicaOverviewActivity.this, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the launch intent. A null selectedSpreadId is stored as STATE_SELECTED_SPREAD_NONE,
     * so setState always finds a long under the key.
     */
    public static Intent startActivityIntent(
        Context fromContext,
        @NonNull IssueIdentifier issueIdentifier,
        @Nullable IssueIdentifier journeyIdentifier,
        @Nullable Long selectedSpreadId
    ) {
        Bundle extras = new Bundle();
        ReadingModeActivity.IssueContainer.putExtras(extras, issueIdentifier, journeyIdentifier);
        extras.putLong(STATE_SELECTED_SPREAD_ID, selectedSpreadId != null ? selectedSpreadId : STATE_SELECTED_SPREAD_NONE);

        // replaceExtras makes the bundle the intent's only extras.
        return new Intent(fromContext, ReplicaOverviewActivity.class).replaceExtras(extras);
    }

    /**
     * Returns null while the container holds no issue.
     */
    public IssueIdentifier getIssueIdentifier() {
        Issue currentlyOpenedIssue = issueContainer.getIssue();
        return currentlyOpenedIssue != null ? currentlyOpenedIssue.getIdentifier() : null;
    }

    private void onBackButtonClicked(View sender) {
        onBackPressed();
    }

    /**
     * Puts the spread id, page number and issue identifier under the RESULT_ keys, returns
     * RESULT_OK to the caller and closes the screen.
     */
    private void openReplicaPage(IssueIdentifier issueIdentifier, long spreadId, int pageNumber) {
        Intent intent = new Intent();

        intent.putExtra(RESULT_SPREAD_ID, spreadId);
        intent.putExtra(RESULT_PAGE_NUMBER, pageNumber);
        intent.putExtra(RESULT_ISSUE_IDENTIFIER, issueIdentifier);

        setResult(RESULT_OK, intent);
        finish();
    }

    private void onPreviousBookmarkClicked(View v) {
        viewModel.previousBookmarkClicked();
    }

    private void onNextBookmarkClicked(View v) {
        viewModel.nextBookmarkClicked();
    }

    /**
     * The browse holder is shown only when the navigator state is not empty; the label and both
     * buttons are refreshed either way.
     */
    public void updatePartLabel(BookmarkNavigatorState state) {
        if (!state.isEmpty()) {
            viewBinding.replicaOverviewBrowseHolder.setVisibility(View.VISIBLE);
        } else {
            viewBinding.replicaOverviewBrowseHolder.setVisibility(View.GONE);
        }

        // Sets the text only when it differs, so repeated emissions of the same state do not reset
        // the label.
        if (!viewBinding.partNameLabel.getText().equals(state.label)) {
            viewBinding.partNameLabel.setText(state.label);
        }

        updatePreviousButton(state);
        updateNextButton(state);
    }

    /**
     * A missing next bookmark leaves the icon at half opacity and disabled.
     */
    private void updateNextButton(BookmarkNavigatorState state) {
        if (state.hasNext) {
            viewBinding.icSpreadNext.setAlpha(ENABLED_ALPHA_BUTTON);
            viewBinding.icSpreadNext.setEnabled(true);
        } else {
            viewBinding.icSpreadNext.setAlpha(DISABLED_ALPHA_BUTTON);
            viewBinding.icSpreadNext.setEnabled(false);
        }
    }

    /**
     * The alpha is set on the previous icon while the enabled flag is set on prevSpreadView, the
     * clickable view wired in onCreate.
     */
    private void updatePreviousButton(BookmarkNavigatorState state) {
        if (state.hasPrevious) {
            viewBinding.icSpreadPrev.setAlpha(ENABLED_ALPHA_BUTTON);
            viewBinding.prevSpreadView.setEnabled(true);
        } else {
            viewBinding.icSpreadPrev.setAlpha(DISABLED_ALPHA_BUTTON);
            viewBinding.prevSpreadView.setEnabled(false);
        }
    }

    /**
     * Pairs a part name with a start position; both fields are fixed at construction.
     */
    public static class Part {

        final String name;
        final int startPos;

        public Part(String name, int startPos) {
            this.name = name;
            this.startPos = startPos;
        }
    }
}
