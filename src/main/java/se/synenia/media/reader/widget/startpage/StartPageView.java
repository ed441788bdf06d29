/*
 * Renders a start page as a vertical stack of components built from the parts of a StartPageData,
 * inside a swipe-to-refresh container with a top bar and a background image. onFinishInflate must
 * run first, because it binds the child views that init, clearEntries, destroy and showRefresh
 * use. init rebuilds the components only when the checksums or the selected user title changed, or
 * the container is empty. It also loads the background and logo through Glide. Each component gets
 * a key prefix from its 1-based position, and onSaveInstanceState rebuilds the same prefixes.
 * Swipe refreshes go to the listener that init received.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import j$.util.Objects;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.R;
import se.synenia.media.reader.config.ColorStringValueWithDefaultColorResourceKt;
import se.synenia.media.reader.databinding.FragmentStartPageBinding;
import se.synenia.media.reader.imageloader.StartPageMediaModel;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.ColorMapperKt;
import se.synenia.prenly.domain.model.StartPageData;
import se.synenia.prenly.domain.model.StartPageLayout;
import se.synenia.prenly.domain.model.startpage.StartPagePart;
import se.synenia.prenly.domain.model.startpage.StartPageTopBar;

import unnamed.Logger;

public class StartPageView extends ConstraintLayout
		implements SwipeRefreshLayout.OnRefreshListener {


	/**
	 * These view references stay null until onFinishInflate binds them; clearEntries, destroy,
	 * init and showRefresh assume inflation has already happened.
	 */
	@Nullable private SwipeRefreshLayout swipeToRefresh = null;
	@Nullable private LinearLayout startPageComponentsContainer = null;
	@Nullable private ViewGroup topBarLayout = null;
	@Nullable private ImageView topBarLogoView = null;
	@Nullable private ImageView backgroundImageView = null;

	@Nullable private ImageView userTitlePickerButton = null;

	/**
	 * Set by setupTopBar from the top bar's background color; it stays 0 until a visible top bar
	 * has been set up.
	 */
	@ColorInt private int topBarBackgroundColor = 0;

	/**
	 * Holds the selection from the last rebuilding init and takes part in the check that decides
	 * whether init rebuilds.
	 */
	@NonNull private UserTitleSelection userPreferredTitle = new UserTitleSelection.NotSelected();

	/**
	 * This field and the two checksums are set together by init and cleared together by
	 * clearEntries; startPageChecksum also goes into component creation and every Glide image
	 * model.
	 */
	@Nullable private StartPageData startPageData = null;
	@Nullable private String startPageChecksum = null;
	@Nullable private String startPageWithTitlesChecksum = null;


	/**
	 * Components in display order: index i holds the component whose view was created with the
	 * prefix entry_(i+1)_.
	 */
	private List<StartPageComponent> entries = new ArrayList<>();
	/**
	 * Replaced on every init that rebuilds; while null, swipe refreshes are ignored.
	 */
	@Nullable private OnStartPageRefreshListener onSwipeViewRefreshed;


	public interface OnStartPageRefreshListener {
		void startPageRefreshRequested();
	}

	public StartPageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public StartPageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	/**
	 * Nulling the checksums and data makes the next init rebuild even when it gets the same
	 * checksums; child views are removed without requesting a layout pass.
	 */
	public void clearEntries() {
		entries.clear();
		startPageComponentsContainer.removeAllViewsInLayout();

		startPageChecksum = null;
		startPageWithTitlesChecksum = null;
		startPageData = null;
	}

	/**
	 * The entries list is kept after this, so getEntries still returns the released components.
	 */
	public void destroy() {
		startPageComponentsContainer.removeAllViews();

		backgroundImageView.setImageBitmap(null);
		topBarLogoView.setImageBitmap(null);

		for (StartPageComponent component : entries) {
			component.onDestroyView();
		}
	}

	@Override
	public View focusSearch(View focused, int direction) {
		// Moving down from the top bar goes to the visible no-internet view first
		if (focused != null && focused.getId() == R.id.top_bar && direction == View.FOCUS_DOWN) {
			View noInternetLayout = startPageBinding.noInternetHolder.getRoot();
			if (noInternetLayout.getVisibility() == VISIBLE) {
				noInternetLayout.requestFocus();
				return noInternetLayout;
			}
		}
		// Any other focus move, or a hidden no-internet view, uses the default search.
		return super.focusSearch(focused, direction);
	}

	public String getChecksum() {
		return startPageChecksum;
	}

	public List<StartPageComponent> getEntries() {
		return entries;
	}

    public void init(@NonNull String checksum,
												 @NonNull String checksumWithTitles,
												 @NonNull StartPageData data,
												 @Nullable Bundle savedState,
												 @NonNull UserTitleSelection userPreferredTitle,
												 @Nullable OnStartPageRefreshListener onSwipeViewRefreshed) {
		// Example: the same two checksums, an equal title and three child views return here
		// without updating the listener or any view; an empty container forces a rebuild even when
		// everything else matches.
		if (Objects.equals(startPageChecksum, checksum) && Objects.equals(startPageWithTitlesChecksum, checksumWithTitles) && startPageComponentsContainer.getChildCount() > 0
				&& Objects.equals(this.userPreferredTitle, userPreferredTitle)) {
			return;
		}

        // The listener and title only change when a rebuild goes ahead.
        this.onSwipeViewRefreshed = onSwipeViewRefreshed;
        this.userPreferredTitle = userPreferredTitle;

		startPageChecksum = checksum;
		startPageWithTitlesChecksum = checksumWithTitles;
		startPageData = data;

		// This must come after the assignments above, because it reads startPageData and builds
		// image models from startPageChecksum.
		setDownloadedStartPageMedia();
		setupTopBar(data.getTopBar());
		backgroundImageView.setBackgroundColor(ColorMapperKt.parsedBackgroundColor(startPageData, getContext()));

		StartPageLayout layout = startPageData.getLayout();

		// The old components are released and views and entries removed here, so positions start
		// again from 1 on every rebuild.
		for (StartPageComponent component : entries) {
			component.onDestroyView();
		}
		entries.clear();
		startPageComponentsContainer.removeAllViews();

		// Parts for which the factory returns null are skipped, so positions count only components
		// that were added.
		for (StartPagePart part : layout.getParts()) {
			addEntryForPart(savedState, layout, part);
		}

		addOnScrollChangedListener(startPageBinding.scrollView);

		// A single progress event with a null argument is posted after every part has been
		// handled.
		EventBus.getDefault().post(new ComponentProgressEvent(null));
	}

	private void addEntryForPart(@Nullable Bundle savedState, StartPageLayout layout, StartPagePart part) {
		// The component is keyed by the current startPageChecksum; entries.size() after the add
		// gives its position, so the first added component gets 1.
		StartPageProgressComponent component = StartPageComponentFactory.INSTANCE.createComponentFromPart(startPageChecksum, part);
		if (component == null) {
			Logger.instance.warn("Got null component from part {}, skipping", part);
			return;
		}
		entries.add(component);
		View fragmentView = addComponentView(component, savedState, entries.size());
		// If last entry, remove bottom padding.
		if (part == layout.getParts().get(layout.getParts().size() - 1)) {
			fragmentView.setPadding(
					fragmentView.getPaddingLeft(), fragmentView.getPaddingTop(),
					fragmentView.getPaddingRight(), 0);
		}
	}

	private View addComponentView(StartPageComponent component, @Nullable Bundle savedState, int position) {
		// The view is appended right after creation, so the child order matches the entries order.
		View fragmentView = component.create(getContext(), startPageComponentsContainer, this, savedState, getEntryPrefix(position));
		startPageComponentsContainer.addView(fragmentView);
		return fragmentView;
	}

	private String getEntryPrefix(int position) {
		// Example: position 3 gives "entry_3_"; 6 is only the initial capacity and the builder
		// grows for longer prefixes.
		StringBuilder prefix = new StringBuilder(6);
		prefix.append("entry_");
		prefix.append(position);
		prefix.append("_");
		return prefix.toString();
	}

	private FragmentStartPageBinding startPageBinding;

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// Binds the layout's views with this view as the root; focusSearch and init read the
		// result.
		startPageBinding = FragmentStartPageBinding.bind(this);

		userTitlePickerButton = startPageBinding.userTitlePickerButton;
		swipeToRefresh = startPageBinding.swipeToRefresh;
		startPageComponentsContainer = startPageBinding.contentLayout;
		// Refresh gestures come back to onRefresh, which forwards them to the listener given to
		// init.
		swipeToRefresh.setOnRefreshListener(this);
		topBarLayout = startPageBinding.topBar;
		topBarLayout.setOnClickListener(StartPageView::handleTopBarClick);

		topBarLogoView = startPageBinding.logotype;
		backgroundImageView = startPageBinding.backgroundImage;
		// On first inflation startPageData is still null, so images load here only if data was set
		// earlier.
		setDownloadedStartPageMedia();
	}

	private void addOnScrollChangedListener(ScrollView scrollView) {
	}

	@Override
	public void onRefresh() {
		if (onSwipeViewRefreshed != null) {
			onSwipeViewRefreshed.startPageRefreshRequested();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		// Positions run from 1 in list order, as in init, so the second component saves under
		// "entry_2_" just as it was created.
		int position = 1;
		for (StartPageComponent component : entries) {
			component.onSaveInstanceState(outState, getEntryPrefix(position));
			position = position + 1;
		}
	}

	public void reloadThumbnailsIfNeeded() {
		// Only carousel components reload thumbnails; all others are left alone.
		for (StartPageComponent component : entries) {
			if (component instanceof CarouselStartPageComponent) {
				((CarouselStartPageComponent) component).reloadThumbnailsIfNeeded();
			}
		}
	}

	public void setDownloadedStartPageMedia() {
		// Does nothing until init has stored data; the logo loads only when the data has a top
		// bar.
		if (startPageData != null) {
			loadStartPageMediaImage(startPageData.getBackgroundImage(), backgroundImageView);
			if (startPageData.getTopBar() != null) {
				loadStartPageMediaImage(startPageData.getTopBar().getImage(), topBarLogoView);
			}
		}
	}

	public void setSwipeToRefreshEnabled(boolean enabled) {
		// The null check makes this a no-op before inflation.
		if (swipeToRefresh != null) {
			swipeToRefresh.setEnabled(enabled);
		}
	}

	public void showRefresh() {
		swipeToRefresh.setRefreshing(true);
	}

	public void viewRefreshed() {
		// Like setSwipeToRefreshEnabled, this does nothing before inflation.
		if (swipeToRefresh != null) {
			swipeToRefresh.setRefreshing(false);
		}
	}

	private void loadStartPageMediaImage(@Nullable String fileName, ImageView imageView) {
		// A missing file name or view skips loading; otherwise the model pairs the current
		// checksum with the file name.
		if (fileName == null || imageView == null) {
			return;
		}
		Glide.with(getContext())
				.load(new StartPageMediaModel(startPageChecksum, fileName))
				.into(imageView);
	}

	private void setupTopBar(@Nullable StartPageTopBar topBar) {
		// A null top bar leaves the bar as it is; a hidden one becomes GONE and returns before the
		// icon and colors are set.
		if (topBar == null) {
			return;
		}

		if (topBar.getHidden()) {
			topBarLayout.setVisibility(GONE);
			return;
		}

		Context c = getContext();
		// The Newspaper setting selects the filled newspaper icon; any other value selects the
		// title picker icon.
		int icon = topBar.getUserPreferredTitleIcon() == StartPageTopBar.UserPreferredTitleIcon.Newspaper ? R.drawable.ic_tab_newspaper_filled
				: R.drawable.ic_title_picker;
		userTitlePickerButton.setImageResource(icon);
		// The resolved top bar text color is applied as a tint to the picker button.
		@ColorInt int tint = ColorStringValueWithDefaultColorResourceKt.topBarTextColorWithDefault(topBar.getTextColor()).resolveColor(c);
		ImageViewCompat.setImageTintList(userTitlePickerButton, ColorStateList.valueOf(tint));

		topBarBackgroundColor = ColorStringValueWithDefaultColorResourceKt.topBarColorWithDefault(topBar.getBackgroundColor()).resolveColor(c);
		topBarLayout.setBackgroundColor(topBarBackgroundColor);
	}

	private static void handleTopBarClick(View v) {
	}

	public void onDetach() {
		// Releases each component's view but keeps the list.
		for (StartPageComponent component : entries) {
			component.onDestroyView();
		}
	}

	@Override
	public void invalidate() {
		// Only forwards to each component; the superclass invalidate is not called here.
		for (StartPageComponent component : entries) {
			component.invalidate();
		}
	}
}
