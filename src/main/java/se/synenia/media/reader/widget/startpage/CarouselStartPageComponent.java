/*
 * Shows a start-page carousel that scrolls issues sideways, with a header, a description and a
 * placeholder image that stays until the first item binds. The constructor fixes the title IDs
 * once and loads issues right away. Issues come from one of three places, picked by the params:
 * the local data source, a carousel-days request, or a historic request. The two network loads are
 * posted through ApiRequestHandler, and every result is stored at once but given to the adapter on
 * the main thread. Event-bus handlers reload the list, refresh the header or rebind single items,
 * so create must run before anything touches viewBinding.
 */
package se.synenia.media.reader.widget.startpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.k;

import j$.util.Objects;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.R;
import se.synenia.media.reader.database.IssueComponentDataSource;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.database.TitleListUpdatedEvent;
import se.synenia.media.reader.databinding.WidgetCarouselComponentBinding;
import se.synenia.media.reader.event.IssueManagerDeletedEvent;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.event.IssuesUpdatedEvent;
import se.synenia.media.reader.event.UpdateComponentsEvent;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.titlemanager.TitleManager;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.ColorMapperKt;
import se.synenia.prenly.domain.model.Duration;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.Title;
import se.synenia.prenly.domain.model.net.DataResult;
import se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams;

import unnamed.Ib1;
import unnamed.Ij1;
import unnamed.aM0;
import unnamed.b41;
import unnamed.kP0;
import se.synenia.media.reader.ui.theme.PrenlyFontWeight;
import se.synenia.media.reader.ui.theme.PrenlyFontsKt;

public class CarouselStartPageComponent extends StartPageIssueComponent implements StartPageComponentWithHeader {

    /**
     * Set only in create, so getPlaceholder and setupContent need create to have run first.
     */
    private Context context = null;

    private IssueComponentDataSource dataSource;
    private final CarouselStartPageComponentParams params;

    private WidgetCarouselComponentBinding viewBinding = null;;

    private final CarouselAdapter listAdapter;

    /**
     * Kept side by side with issueIdentifiers, which holds the identifiers of these same entries
     * so the IssueUpdatedEvent handler can do a quick membership check before it scans.
     */
    private List<IssueInfo> issues = new ArrayList();
    private List<IssueIdentifier> issueIdentifiers = new ArrayList();
    /**
     * Worked out once in the constructor, so the header, the data source and the network loads all
     * use the same snapshot even if favorites or the user's selection change later.
     */
    private final List<Integer> titles;
    private final TitleManager titleManager;

    public CarouselStartPageComponent(CarouselStartPageComponentParams params) {
        this.params = params;
        // Registers before the data source is set, so events raised while this component builds
        // its first list can still reach it.
        registerOnEventBus();

        // The adapter calls back when its first item is bound, which is when the loading
        // placeholder is hidden.
        listAdapter = new CarouselAdapter(this.params, viewHolder -> {
            onFirstItemBound((IssueViewHolder) viewHolder);
        });

        listAdapter.setIssueFilters(params.issues);

        titleManager = TitleManagerImpl.getInstance();
        titles = getTitles(params);

        // setDataSource also calls updateIssueList, so building the component starts the first
        // load.
        this.setDataSource(new IssueComponentDataSource(titles));
    }

    private void fetchHeaderText() {
        CustomStringBuilder customStringBuilder = new CustomStringBuilder();
        TextView textView = viewBinding.headerTextView;

        // A header that is already filled is kept, so a later TitleListUpdatedEvent does not
        // rebuild it.
        if (textView.getText() != null && !textView.getText().toString().isEmpty())
            return;

        // The "title" key in params.header is filled by buildTitleNames, which joins the names of
        // this component's titles.
        customStringBuilder.addFetcher("title", this::buildTitleNames);

        customStringBuilder.make(params.header, false, textView::setText);
    }

    private Drawable getPlaceholder() {
        Resources res = context.getResources();
        // The placeholder index adds 2 for a tablet, 1 for landscape, and 4 or 8 for medium or
        // large size. For example, a medium carousel on a tablet in landscape gives 2+1+4=7, which
        // is medium_carousel_component_tablet_landscape.
        boolean targetTablet = res.getBoolean(aM0.isTablet);
        boolean targetLandscape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int placeholderIndex = 0;
        if (targetTablet) {
            placeholderIndex += 2;
        }
        if (targetLandscape) {
            placeholderIndex += 1;
        }
        switch (params.getSizeEnum()) {
            case medium: {
                placeholderIndex += 4;
                break;
            }
            case large: {
                placeholderIndex += 8;
                break;
            }
            default: {
                break;
            }
        }
        // The order must match the index formula above: three size groups of four, each ordered
        // phone portrait, phone landscape, tablet portrait, tablet landscape.
        @DrawableRes int[] resourceIds = {
                R.drawable.small_carousel_component_phone_portrait,
                R.drawable.small_carousel_component_phone_landscape,
                R.drawable.small_carousel_component_tablet_portrait,
                R.drawable.small_carousel_component_tablet_landscape,
                R.drawable.medium_carousel_component_phone_portrait,
                R.drawable.medium_carousel_component_phone_landscape,
                R.drawable.medium_carousel_component_tablet_portrait,
                R.drawable.medium_carousel_component_tablet_landscape,
                R.drawable.large_carousel_component_phone_portrait,
                R.drawable.large_carousel_component_phone_landscape,
                R.drawable.large_carousel_component_tablet_portrait,
                R.drawable.large_carousel_component_tablet_landscape
        };
        @DrawableRes int resourceId = resourceIds[placeholderIndex];
        return context.getDrawable(resourceId);
    }

    private List<Integer> getTitles(CarouselStartPageComponentParams params) {
        // The sources are tried in order: favorites first, then the user's selected title when the
        // params allow it and a title is actually selected, then the fixed params.titles. If none
        // applies, the list is empty.
        UserTitleSelection selection = titleManager.getUserTitle();
        List<Integer> titleIds = new ArrayList<>();

        if (params.useFavoriteTitles) {
            titleIds.addAll(titleManager.favoriteTitles().getFavoriteTitleIds());
            return titleIds;
        }

        if (params.useUserPreferredTitle && selection instanceof UserTitleSelection.SelectedTitle) {
            int selectedTitleId = ((UserTitleSelection.SelectedTitle) selection).titleId;
            titleIds.add(selectedTitleId);
            return titleIds;
        }

        if (params.titles != null) {
            titleIds.addAll(params.titles);
        }

        return titleIds;
    }

    /**
     * Builds the names separated by commas, with none after the last one. For example, titles [3,
     * 8] named A and B give "A, B".
     */
    private void buildTitleNames(CustomStringBuilder.FetchCallback callback) {
        List<Integer> titleIds = titles;
        StringBuilder stringBuilder = new StringBuilder();

        for (Integer titleId : titleIds) {
            Title title = TitleCache.getTitle(titleId);
            // If any title is not in TitleCache yet, this returns without calling the callback, so
            // the header stays unset until a later fetch.
            if (title == null) {
                return;
            }
            stringBuilder.append(title.getName());

            int index = titleIds.indexOf(titleId);
            if (index != titleIds.size() - 1) {
                stringBuilder.append(", ");
            }
        }
        callback.onFetched(stringBuilder.toString());
    }

    @Override
    public View getContentView() {
        return viewBinding.getRoot();
    }

    public CarouselStartPageComponentParams getParams() {
        return params;
    }

    @Override
    public void hidePlaceholder() {
        // Guarded because it can be called before create has inflated the view. Clearing the
        // drawable as well as hiding the view means the placeholder bitmap is no longer held.
        if (viewBinding != null) {
            ImageView imageView = viewBinding.placeholderImageview;
            if (imageView.getVisibility() != View.GONE) {
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void invalidate() {
        // Hides the view and also detaches it from its parent. applyAdapterIssues uses this when a
        // load returns null.
        viewBinding.getRoot().setVisibility(View.GONE);
        if (viewBinding.getRoot().getParent() != null) {
            ((ViewGroup) viewBinding.getRoot().getParent()).removeView(viewBinding.getRoot());
        }
    }

    @Override
    public void onDestroyEntry() {
        // Removes both the data source and this component from the event bus, so neither gets
        // events after the entry is destroyed.
        this.dataSource.unregisterOnEventBus();
        unRegisterOnEventBus();
    }

    @Override
    public void onDestroyView() {
        this.onDestroyEntry();
    }

    @Override
    public boolean shouldAddToScrollView() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, String key) {

    }

    public synchronized void onEventMainThread(IssuesUpdatedEvent event) {
        // Only events from this component's own data-source instance count, and only in
        // data-source mode, meaning no issue filters and numberOfDays 0. The network modes ignore
        // these events.
        if (event.dataSource == dataSource) {
            if (params.issues == null && params.numberOfDays == 0) {
                updateIssueList();
            }
        }
    }

    /**
     * Reloads the thumbnail of every bound IssueViewHolder that is missing it.
     */
    public void reloadThumbnailsIfNeeded() {
        if (viewBinding == null) {
            return;
        }
        // Only children currently attached to the RecyclerView are visited, so items scrolled off
        // screen are handled when they are bound again.
        for (int i = 0; i < viewBinding.carouselView.getChildCount(); i++) {
            IssueViewHolder entryViewHolder = (IssueViewHolder) viewBinding.carouselView
                    .N(viewBinding.carouselView.getChildAt(i));
            entryViewHolder.reloadThumbnailIfEmpty();
        }
    }

    @Override
    public void setDataSource(IssueComponentDataSource dataSource) {
        // Replacing the data source reloads the list straight away from the new one.
        this.dataSource = dataSource;
        updateIssueList();
    }

    @Override
    public void setHeaderText(String headerText) {
        viewBinding.headerTextView.setText(headerText);
    }

    @Override
    public void setupContent() {
        viewBinding.headerTextView.setTypeface(PrenlyFontsKt.getPrenlyTypeface(this.context, PrenlyFontWeight.BOLD));
        viewBinding.headerTextView.setTextColor(ColorMapperKt.getParsedTextColorHeader(params, this.context));

        if (params.description != null && !params.description.isEmpty()) {
            viewBinding.descriptionTextView.setText(params.description);
            viewBinding.descriptionTextView.setTypeface(PrenlyFontsKt.getPrenlyTypeface(this.context));
            viewBinding.descriptionTextView.setTextColor(ColorMapperKt.getParsedTextColorDescription(params, this.context));
        } else {
            // With no description the view is hidden instead of showing empty text.
            viewBinding.descriptionTextView.setVisibility(View.GONE);
        }

        fetchHeaderText();
    }

    private void onFirstItemBound(IssueViewHolder issueViewHolder) {
        // only show placeholder while things are loading (first issue bound to view)
        hidePlaceholder();
    }

    private void updateAdapterIssues(List<IssueInfo> issues) {
        updateAdapterIssues(issues, true);
    }

    private void updateAdapterIssues(List<IssueInfo> issues, boolean mightHaveChangedOfflineState) {
        // Both fields are set on the calling thread right away, which can be a request thread,
        // while the adapter update is posted to the main thread. A null list is stored as empty
        // lists, but the null itself is passed on so applyAdapterIssues can take the component
        // down.
        if (issues != null) {
            this.issues = issues;
            this.issueIdentifiers = ArrayUtils.convert(issues, issueInfo -> issueInfo.getIdentifier());
        } else {
            this.issues = new ArrayList();
            this.issueIdentifiers = new ArrayList<>();
        }

        Dispatch.async.main(() -> applyAdapterIssues(issues, mightHaveChangedOfflineState));
    }

    private void updateIssueList() {
        if (params == null) {
            return;
        }

        // There are three modes. With no issue filters and numberOfDays 0, issues are read at once
        // from the data source. A nonzero numberOfDays posts a carousel-days request. Any issue
        // filters post a historic request.
        if (params.issues == null) {
            if (params.numberOfDays == 0) {
                // A limit of 0 means the default. For example, issueLimit 0 loads 30 issues
                // starting at startIndex.
                int issueLimit = params.issueLimit != 0 ? params.issueLimit : 30;
                updateAdapterIssues(dataSource.getIssues(params.startIndex, issueLimit));
            } else {
                ApiRequestHandler.postRequest(() -> updateCarouselIssueList());
            }
        } else {
            ApiRequestHandler.postRequest(() -> updateHistoricIssueList());
        }
    }

    private void updateHistoricIssueList() {
        updateAdapterIssues(loadHistoricIssues());
    }

    private List<IssueInfo> loadHistoricIssues() {
        // Only the first title is used for historic issues; with no titles there is nothing to
        // load.
        if (titles.isEmpty()) {
            return null;
        }
        int titleId = titles.get(0);

        List<IssueInfo> issueInfos = new ArrayList();
        if (params.issues != null) {
            try {
                // Each filter's amount becomes a duration in years, and the number of filters is
                // passed as the issue count. With no filters, a latest-issues request is made
                // instead.
                List<Duration> durations = ArrayUtils.convert(params.issues,
                        issueFilter -> Duration.year(issueFilter.getAmount()));
                DataResult<List<IssueInfo>> response;
                if (!durations.isEmpty()) {
                    response = PrenlyIssueManager.getInstance().requestHistoricalIssues(titleId, params.issues.size(), durations);
                } else {
                    response = PrenlyIssueManager.getInstance().requestLatestIssues(titleId, params.issues.size(), null);
                }

                List<IssueInfo> responseHistoricIssues = response.getData();

                issueInfos.addAll(responseHistoricIssues);
                // The fetched issues are also written to IssueInfoCache under the first title,
                // where the IssueUpdatedEvent handler later reads them.
                IssueInfoCache.update(titleId, responseHistoricIssues);

            } catch (Exception e) {
                Ib1.a();
            }

            // A failed request and an empty reply both end here and return null.
            if (issueInfos.size() == 0) {
                return null;
            }
        }

        return issueInfos;
    }

    private List<IssueInfo> loadIssueDays(List<Integer> titleIds) {
        List<IssueInfo> issueInfos = new ArrayList();

        if (!titleIds.isEmpty()) {
            try {
                PrenlyIssueManager issueManager = PrenlyIssueManager.getInstance();
                DataResult<List<IssueInfo>> response = issueManager.requestCarouselIssues(
                        titleIds, params.numberOfDays, params.startDay, params.countIssuesPerTitle);

                if (response.error != null) {
                    // A request error is rethrown so the catch below handles it, leaving
                    // issueInfos empty and the result null.
                    throw response.error;
                }
                List<IssueInfo> responseIssueInfos = response.getData();
                issueInfos.addAll(responseIssueInfos);

                // The issues are grouped by title so the cache is updated once per title. For
                // example, issues for titles 5, 7 and 5 update title 5 with two entries and title
                // 7 with one.
                SparseArray<List<IssueInfo>> titleInfoArray = new SparseArray<>();

                for (IssueInfo issueInfo : responseIssueInfos) {
                    int titleId = issueInfo.getTitleId();

                    if (titleInfoArray.get(titleId) == null) {
                        titleInfoArray.put(titleId, new ArrayList<>());
                    }
                    titleInfoArray.get(titleId).add(issueInfo);
                }
                for (int i = 0; i < titleInfoArray.size(); i++) {
                    IssueInfoCache.update(titleInfoArray.keyAt(i), titleInfoArray.get(titleInfoArray.keyAt(i)));
                }

            } catch (Throwable e) {
                Ib1.a();
            }
        }
        return (issueInfos.size() == 0) ? null : issueInfos;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDisableSwipeRefreshListener(StartPageView view) {
        // keep swipe-to-refresh from taking over while the carousel is scrolled
        viewBinding.carouselView.setOnTouchListener((v, event) -> {
            // Swipe-to-refresh is turned off while a drag moves across the carousel and turned
            // back on when the gesture ends or is cancelled.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    view.setSwipeToRefreshEnabled(false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setSwipeToRefreshEnabled(true);
                    break;
                default:
                    break;
            }
            // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls.
            return false;
        });
    }

    private void updateCarouselIssueList() {
        List<IssueInfo> issueInfos = loadIssueDays(this.titles);
        updateAdapterIssues(issueInfos);
    }

    private void applyAdapterIssues(List<IssueInfo> issues, boolean mightHaveChangedOfflineState) {
        // A null list means the load failed or there was nothing to load, so the view is removed.
        // An empty list only hides it.
        if (issues == null) {
            this.invalidate();
            return;
        }

        // The flag is passed through so the adapter knows whether the offline state may need a
        // refresh.
        this.listAdapter.updateList(issues, mightHaveChangedOfflineState);

        viewBinding.getRoot().setVisibility(issues.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public View create(Context context, ViewGroup container, StartPageView swipeRefreshLayout, Bundle savedState, String startPageItemId) {
        this.context = context;
        listAdapter.setContext(context);
        // The view is inflated without being attached, and the caller adds the returned root.
        viewBinding = WidgetCarouselComponentBinding.inflate(LayoutInflater.from(context), container, false);

        viewBinding.container.setBackgroundColor(ColorMapperKt.getParsedBackgroundColor(params));

        viewBinding.placeholderImageview.setImageDrawable(getPlaceholder());
        Ij1.n(viewBinding.carouselView, false);

        setupDisableSwipeRefreshListener(swipeRefreshLayout);

        viewBinding.carouselView.setAdapter(listAdapter);
        // Horizontal layout is what turns the RecyclerView into a carousel that scrolls sideways.
        LinearLayoutManager layout = new LinearLayoutManager(RecyclerView.HORIZONTAL);
        viewBinding.carouselView.setLayoutManager(layout);

        viewBinding.carouselView.i(new k() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull kP0 state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a right margin of 10 pixels, including the last one.
                outRect.right = 10;
            }
        });

        setupContent();

        return viewBinding.getRoot();
    }

    public void onEventMainThread(TitleListUpdatedEvent event) {
        fetchHeaderText();
    }

    /**
     * Reloads with whichever of the three modes the params select.
     */
    public void onEventMainThread(UpdateComponentsEvent event) {
        updateIssueList();
    }

    public void onEventMainThread(IssueManagerDeletedEvent event) {
        // Scans the adapter's list for the first entry with the deleted issue's ID and rebinds
        // only that row. It stops after the first match.
        b41 adapterIssueList = listAdapter.getIssueList();
        for (int i = 0; i < adapterIssueList.h; i++) {
            IssueViewData issueViewData = (IssueViewData) adapterIssueList.b(i);
            if (Objects.equals(issueViewData.getIssueId(), event.issueIdentifier.getIssueId())) {
                listAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    public synchronized void onEventMainThread(IssueUpdatedEvent event) {
        // The identifier list is checked first, so updates for issues not shown here are skipped
        // before the slower scan of issues.
        if (issueIdentifiers.contains(event.mIssueIdentifier)) {
            for (IssueInfo issueInfo : issues) {
                if (issueInfo.getIdentifier().equals(event.mIssueIdentifier)) {
                    IssueInfo cachedIssueInfo = IssueInfoCache.get(event.mIssueIdentifier);
                    // Only a change in offline availability between the cached info and the shown
                    // info causes a refresh. Any other change to the issue is ignored here.
                    boolean hasOfflineStateUpdated = cachedIssueInfo.isAvailableOffline() != issueInfo.isAvailableOffline();
                    if (hasOfflineStateUpdated) {
                        // True tells the adapter the offline state may have changed.
                        updateAdapterIssues(ArrayUtils.convert(issues, currentIssueInfo -> refreshIssueInfo(event, currentIssueInfo)), true);
                        return;
                    }
                    break;
                }
            }
        }
    }

    private static @NonNull IssueInfo refreshIssueInfo(IssueUpdatedEvent event, IssueInfo currentIssueInfo) {
        // Only the entry whose identifier matches the event is replaced with the cached version,
        // and all other entries are returned unchanged.
        return currentIssueInfo.getIdentifier().equals(event.mIssueIdentifier) ? IssueInfoCache.get(event.mIssueIdentifier) : currentIssueInfo;
    }
}
