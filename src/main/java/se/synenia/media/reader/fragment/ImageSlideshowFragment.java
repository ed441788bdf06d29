/*
 * One slideshow slide showing a zoomable image from the issue's stored media with an optional
 * caption panel. onCreateView binds the layout's views to fields inherited from SlideshowFragment,
 * loads the image on the calling thread, styles the caption from reader settings, and wires taps,
 * scrolling and layout changes. Loading reads the media file for the adapter's issue and this
 * slide's checksum, then shows a copy scaled to the screen. It runs either entirely on the
 * caller's thread or reads in the background and displays on the main thread. Reader setup waits
 * until the slide is both created and visible.
 */
package se.synenia.media.reader.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import org.koin.java.KoinJavaComponent;

import se.synenia.media.reader.activity.SlideshowAdapter;
import se.synenia.media.reader.databinding.FragmentReaderSlideshowPageBinding;
import se.synenia.media.reader.dialog.readersettings.storage.ReaderSettingsRepository;
import se.synenia.media.reader.model.AppDisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.BitmapUtils;
import se.synenia.media.reader.utils.StorageUtils;

import timber.log.Timber;

public class ImageSlideshowFragment extends SlideshowFragment {
    private FragmentReaderSlideshowPageBinding binding = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        binding = FragmentReaderSlideshowPageBinding.inflate(inflater, container, false);

        imageView = binding.imageView;
        imageViewProgressBar = binding.imageViewProgressBar;
        longTextView = binding.textView;
        textScroll = binding.textScrollView;

        // FIT_IF_BIGGER shrinks an image larger than the view to fit it, but leaves a smaller
        // image at its own size.
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);

        // Tapping the image toggles the caption panel only when a caption exists; otherwise the
        // panel is hidden from the start.
        if (captionString != null && !captionString.isEmpty()) {
            imageView.setSingleTapListener(() -> toggleTextViewHolder());
        } else {
            binding.textViewHolder.setVisibility(View.GONE);
        }

        // Loading immediately keeps decoding on this thread, so the image is set before the view
        // is returned.
        loadBitmap(true);

        // Takes the current settings value once; later settings changes are not observed here.
        ReaderSettingsValues settingsValues = ((ReaderSettingsRepository) KoinJavaComponent
                .get(ReaderSettingsRepository.class)).getSettings().getValue();

        binding.getRoot().setBackgroundResource(AppDisplayMode.INVERTED.getBackgroundColor());
        initTextView(longTextView, settingsValues);
        // The margin is computed from the container's width as it is at this moment.
        updateTextViewMargin(longTextView, container.getWidth(), settingsValues);
        updateBottomTextGradient();
        textScroll.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> updateBottomTextGradient());

        if (isCaptionEmpty()) {
            binding.textViewHolder.setVisibility(View.GONE);
        } else {
            longTextView.setText(captionString);

            // With text-to-speech on, lifting a finger on the caption starts or stops reading
            // aloud.
            if (settingsValues.isTtsEnabled()) {
                longTextView.setOnTouchListener((v, event) -> handleReadingToggleTouch(v, event));
            }
        }

        binding.getRoot().addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            handleImageLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });

        // Whichever of creation and visibility happens last triggers reader setup; here it covers
        // a slide that was already marked visible before its view existed.
        created = true;
        if (visible) {
            initReader();

            // Force to show shortCaption if visible. Now when created.
            setShortCaptionVisible(true);
        }

        // Update text alpha from the overlay visibility
        setTextAlpha(adapter.isOverlayVisible() ? 1.0f : 0.0f);

        return binding.getRoot();
    }

    /**
     * With true, decoding and display both run on the calling thread; with false, decoding runs in
     * the background and display is posted to the main thread.
     */
    @Override
    public void loadBitmap(boolean immediately) {
        Runnable runnable = () -> loadBitmapDeferred(immediately);
        if (immediately) {
            runnable.run();
        } else {
            Dispatch.async.bg(runnable);
        }
    }

    private void loadBitmapDeferred(boolean immediately) {
        String path = StorageUtils.getMediaPath(adapter.getIssueIdentifier(), checksum);
        Bitmap bitmap = BitmapUtils.loadBitmap(path);

        // A missing or undecodable file leaves the progress bar showing and the image empty.
        if (bitmap == null) {
            return;
        }

        Runnable runnable = () -> displayLoadedBitmap(bitmap);

        if (immediately) {
            runnable.run();
        } else {
            Dispatch.async.main(runnable);
        }
    }

    private void displayLoadedBitmap(Bitmap bitmap) {
        // requireContext needs the fragment still attached when this runs; the screen-scaled copy
        // is shown instead of the raw decoded bitmap.
        Bitmap scaledBitmap = BitmapUtils.scaleBitmapToScreenSize(requireContext(), bitmap, 3);
        imageView.setImageBitmap(scaledBitmap);
        imageViewProgressBar.setVisibility(View.GONE);
    }

    private void toggleTextViewHolder() {
        if (binding.textViewHolder.getVisibility() == View.GONE) {
            binding.textViewHolder.setVisibility(View.VISIBLE);
        } else {
            binding.textViewHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts only to ACTION_UP, but returns true for every event, so the caption text consumes all
     * touches it receives.
     */
    private boolean handleReadingToggleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (adapter.getReader().isReading()) {
                adapter.getReader().stopReading();
            } else {
                adapter.getReader().startReading();
            }
        }

        return true;
    }

    private void handleImageLayoutChange(View v, int left, int top, int right, int bottom,
                                         int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only horizontal edge changes re-show the short caption; a change in height alone does
        // nothing.
        if (oldLeft != left || oldRight != right) {
            setShortCaptionVisible(true);
        }
    }

    /**
     * Constructs a slide page fragment.
     *
     * @param adapter       The adapter displaying the slides
     * @param captionString Full caption
     * @param captionSpan   Short caption
     */
    public static ImageSlideshowFragment newInstance(SlideshowAdapter adapter, String captionString, Spanned captionSpan) {
        // Returns null when init throws, so callers must handle a missing slide.
        ImageSlideshowFragment f;
        try {
            f = new ImageSlideshowFragment();
            f.init(adapter, captionString, captionSpan);
        } catch (Exception e) {
            Timber.e(e);
            f = null;
        }

        return f;
    }

    /**
     * The scroll child's bottom is the full text height. With a height of 800, a viewport of 500
     * and a scroll of 300, 800 <= 800, so the gradient hides; at a scroll of 200, 800 > 700 and it
     * stays visible to show there is more text.
     */
    private void updateBottomTextGradient() {
        int textScrollViewMaxScroll = textScroll.getChildAt(0).getBottom();


        if (textScrollViewMaxScroll <= textScroll.getScrollY() + textScroll.getHeight()) {
            // We are at bottom of scroll view
            binding.textViewBottomGradient.setVisibility(View.GONE);
        } else {
            binding.textViewBottomGradient.setVisibility(View.VISIBLE);
        }
    }
}
