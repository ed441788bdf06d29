/*
 * Shows a container's child fragments as a swipeable slideshow inside an inflated layout that
 * holds a pager and a page indicator. Taps on a page, or an OpenSlideshowEvent naming one of its
 * fragments, open the full slideshow screen. Before that, every video provider used by the nested
 * fragments must have consent. The binding is rebuilt whenever getView receives a different
 * context, and applySettings and setParagraphSpacing build it on demand. The last context passed
 * to getView is kept and used by event handling.
 */
package se.synenia.media.reader.model.articlereader;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import androidx.viewpager.widget.ViewPager;

import org.koin.android.compat.ViewModelCompat;

import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.SlideshowActivity;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder;
import se.synenia.media.reader.databinding.DocumentFragmentMediaContainerBinding;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.screens.articlereader.ArticleReaderViewModel;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.DeviceUtils;
import se.synenia.media.reader.utils.PrenlyDialogBuilder;
import se.synenia.prenly.domain.consentmanagement.Cmp;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.Video;

public class FragmentMediaContainer extends FragmentContainer {
    /**
     * Null until getView first runs; code that touches the pager or indicator either builds it
     * first or returns early.
     */
    private DocumentFragmentMediaContainerBinding binding = null;
    private ContainerSlideShowAdapter adapter = null;
    private final Presentation presentation;

    public FragmentMediaContainer(final Issue issue, final Article article, final int paragraphIndex, Presentation presentation) {
        super(issue, article, paragraphIndex);
        // Registers for OpenSlideshowEvent on construction. recycle undoes this and restore redoes
        // it, so every instance must be recycled.
        EventBus.getDefault().register(this);
        this.presentation = presentation;
    }

    private Set<Cmp.Feature> collectVideoProviders() {
        // An EnumSet, so a provider used by several videos appears only once.
        final EnumSet<Cmp.Feature> videoProviders = EnumSet.noneOf(Cmp.Feature.class);
        collectVideoProviders(fragments, videoProviders);
        return videoProviders;
    }

    private void collectVideoProviders(final List<DocumentFragment> fragments, final Set<Cmp.Feature> videoProviders) {
        for (DocumentFragment fragment : fragments) {
            // Nested containers are searched recursively, so videos at any depth count.
            if (fragment instanceof FragmentContainer) {
                collectVideoProviders(((FragmentContainer) fragment).fragments, videoProviders);
            }
            if (fragment instanceof FragmentVideoReference) {
                FragmentReference fragmentReference = (FragmentVideoReference)fragment;
                Video video = article.getVideoByHash(fragmentReference.getReference());
                if (video != null && video.getProvider() != null) {
                    // Only YOUTUBE and VIMEO are checked, and their ids are matched ignoring case;
                    // a video from any other provider adds nothing.
                    for (Cmp.Feature videoFeature : EnumSet.of(Cmp.Feature.YOUTUBE, Cmp.Feature.VIMEO)) {
                        if (videoFeature.getId().equalsIgnoreCase(video.getProvider())) {
                            videoProviders.add(videoFeature);
                        }
                    }
                }
            }
        }
    }

    private static void openSlideshowFromView(FragmentMediaContainer container, Context context, View view) {
        container.openSlideshow(context, container.issue, container.article);
    }

    /**
     * A fresh id for each pager, so several slideshows in one view hierarchy do not share the same
     * id.
     */
    private int generateId() {
        return View.generateViewId();
    }

    private void initializeIndicator(DocumentFragmentMediaContainerBinding binding) {
        int indicatorSize = fragments.size();
        binding.slideshowPageIndicator.setTotalItemCount(indicatorSize);
        // A single page hides the indicator; an empty list still shows it.
        binding.slideshowPageIndicatorContainer.setVisibility(indicatorSize == 1 ? View.GONE : View.VISIBLE);
    }

    private void initializeViewPager(final Context context, final DocumentFragmentMediaContainerBinding binding) {
        SlideshowViewPager slideShowViewPager = binding.slideshowViewPager;
        slideShowViewPager.setId(generateId());
        // Keeps up to five pages on each side of the current one built.
        slideShowViewPager.setOffscreenPageLimit(5);
        // A new adapter is made each time the binding is rebuilt; its click listener opens the
        // slideshow with the context used for this build.
        adapter = new ContainerSlideShowAdapter(context, fragments, v -> openSlideshowFromView(this, context, v));
        slideShowViewPager.setAdapter(adapter);
        slideShowViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator counts from 1 while pager positions count from 0, so position 0
                // shows as item 1.
                binding.slideshowPageIndicator.setCurrentItem(position + 1);
            }
        });
    }

    private void openSlideshow(final Context context, final Issue issue, final Article article) {
        // The context must be an ArticleReaderActivity; the cast throws otherwise.
        final ArticleReaderActivity articleReaderActivity = (ArticleReaderActivity) context;
        for (Cmp.Feature videoProvider : collectVideoProviders()) {
            // The first provider without consent shows a blocking dialog and stops, so the
            // slideshow opens only when every provider found has consent.
            if (!ConsentManagementModuleHolder.hasConsentForFeature(videoProvider)) {
                new PrenlyDialogBuilder(
                        articleReaderActivity,
                        context.getResources().getString(R.string.cmp_video_feature_blocked_title),
                        context.getResources().getString(R.string.cmp_video_feature_blocked_description),
                        Dialog::dismiss,
                        null,
                        null
                ).show();
                return;
            }
        }
        // The consent check runs even before any view exists, but nothing is started without a
        // binding.
        if (binding == null) {
            return;
        }

        ArticleReaderViewModel articleReaderViewModel = ViewModelCompat.getViewModel(articleReaderActivity, ArticleReaderViewModel.class);

        // The slideshow starts at the page the inline pager currently shows, and it receives
        // whether the reader is reading. Playback in the article reader is stopped after the start
        // request.
        SlideshowActivity.startActivity(context, issue, article, fragments, articleReaderViewModel.getReader().isReading(), binding.slideshowViewPager.getCurrentItem());
        articleReaderActivity.stopPlayback();
    }

    @Override
    public void applySettings(Context context, ReaderSettingsValues settings) {
        super.applySettings(context, settings);

        int backgroundColor = settings.displayMode.getColor(DisplayMode.ColorType.backgroundColor, context);

        if (binding == null) {
            // Builds the binding on demand so the colours can be set even before the container has
            // been shown.
            getView(context);
        }

        binding.slideshowViewPager.setBackgroundColor(backgroundColor);
        // Read into a local once, because getView may replace the field when the context changes.
        ContainerSlideShowAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.applySettings(context, settings);
        }
        binding.slideshowPageIndicator.setDisplayMode(context, settings.displayMode);
    }

    @Override
    public void forEachMarginView(Context context, OnMarginViewCallback callback) {
        super.forEachMarginView(context, callback);

        if (binding != null) {
            // The whole slideshow counts as a margin view only when it is inline on a device whose
            // screen is not small, and only once its view exists.
            if (presentation == Presentation.INLINE && !DeviceUtils.deviceHasSmallScreen(context)) {
                callback.onView(0, binding.getRoot());
            }
        }
    }

    public Presentation getPresentation() {
        return presentation;
    }

    @Override
    public View getView(Context context) {
        Context originalContext = this.context;
        this.context = context;
        // A changed context rebuilds the binding, pager and adapter, so the views always belong to
        // the latest context.
        if (binding == null || originalContext != context) {
            binding = DocumentFragmentMediaContainerBinding.inflate(LayoutInflater.from(context), null, false);
            DocumentFragmentMediaContainerBinding b = binding;
            initializeViewPager(context, b);
            initializeIndicator(b);
        }
        return binding.getRoot();
    }

    public synchronized void onEventMainThread(OpenSlideshowEvent event) {
        // Ignored until getView has supplied a context, and for events about fragments that
        // containsFragment does not find here.
        if (context != null && containsFragment(event.getDocumentFragment())) {
            openSlideshow(context, issue, article);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // The check asks the bus whether anyone subscribes to OpenSlideshowEvent, not whether this
        // instance is registered.
        if (EventBus.getDefault().hasSubscriberForEvent(OpenSlideshowEvent.class)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void restore() {
        super.restore();
        // Guards against registering twice when restore runs without an earlier recycle.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setParagraphSpacing(Context context, int topMargin, int bottomMargin) {
        super.setParagraphSpacing(context, topMargin, bottomMargin);

        if (binding == null) {
            getView(context);
        }
        // Only the pager's top and bottom margins change; the cast assumes its layout params carry
        // margins.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.slideshowViewPager.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        binding.slideshowViewPager.setLayoutParams(layoutParams);
    }
}
