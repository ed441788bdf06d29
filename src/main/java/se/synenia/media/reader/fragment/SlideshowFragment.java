/*
 * Base for slideshow pages that show one media item with a scrollable caption beneath it. The
 * adapter and media checksum come in through init. From them the page either loads the stored
 * bitmap, on a background thread or the calling one, and shows it on the main thread. The caption
 * view is styled and inset from the current reader settings, and the width share comes from
 * `getLineWidth`. When the page becomes visible after creation, it resets the adapter's reader to
 * the start of the caption. From then on, each selected sentence scrolls the caption so that the
 * sentence sits in the middle.
 */
package se.synenia.media.reader.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.koin.java.KoinJavaComponent;

import se.synenia.media.reader.activity.SlideshowAdapter;
import se.synenia.media.reader.dialog.readersettings.storage.ReaderSettingsRepository;
import se.synenia.media.reader.drawable.CustomBitmapDrawable;
import se.synenia.media.reader.event.MediaFetchedEvent;
import se.synenia.media.reader.model.AppDisplayMode;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderParagraphStyle;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.reader.BaseTextSelectCallback;
import se.synenia.media.reader.reader.CharacterPointer;
import se.synenia.media.reader.reader.Document;
import se.synenia.media.reader.reader.Range;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.BitmapUtils;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * Base class for slideshow pages that show a media item together with a scrollable caption.
 */
public abstract class SlideshowFragment extends BaseFragment {

    /**
     * Provides the issue identifier used to build the media path and the reader reset by
     * initReader, so init must run before loadBitmap, initReader or a MediaFetchedEvent arrives.
     */
    protected SlideshowAdapter adapter;
    /**
     * Names the media file within the issue's storage, and is compared with the id of each fetched
     * media to decide whether this page reloads its bitmap.
     */
    protected String checksum = null;
    /**
     * Stays null when init gets a null caption; initReader then does nothing and isCaptionEmpty
     * returns true.
     */
    protected String captionString = null;

    // Various views required to present the image in fullscreen mode.
    protected View container = null;
    protected ImageViewTouch imageView = null;
    protected ProgressBar imageViewProgressBar = null;
    protected TextView longTextView = null;
    protected ScrollView textScroll = null;

    // Lifecycle management
    protected boolean visible = false;
    /**
     * Checked together with visible in setUserVisibleHint, so the reader is reset only for a page
     * that is both created and shown.
     */
    protected boolean created = false;

    /**
     * The text takes getLineWidth of the width, and the rest is split equally between both sides,
     * truncated to whole pixels: width 1000 with line width 0.8 gives (0.2 * 1000) / 2 = 100 per
     * side, and a line width of 1 gives 0.
     */
    private int calculateSideMargin(int width, ReaderSettingsValues readerSettings) {
        return (int) ((1 - readerSettings.getLineWidth()) * width / 2f);
    }

    public void init(SlideshowAdapter adapter, String checksum, Spanned caption) {
        this.adapter = adapter;
        this.checksum = checksum;
        if (caption != null) {
            this.captionString = caption.toString();
        }
    }

    /**
     * Starts the image loading process, on a background thread unless run synchronously.
     *
     * @param runSynchronously Whether this task should be run on the calling thread.
     */
    public synchronized void loadBitmap(boolean runSynchronously) {
        // The lock covers only the choice and start of the task; in the asynchronous case the
        // fetch runs on a background thread after this method has returned.
        Runnable task = () -> fetchAndShowBitmap(runSynchronously);
        if (runSynchronously) {
            task.run();
        } else {
            Dispatch.async.bg(task);
        }
    }

    /**
     * Shows a bitmap on the ImageViewTouch in the current thread.
     *
     * @param bitmap The bitmap to be displayed.
     */
    private void showBitmap(Bitmap bitmap) {
        // Touches views, so it must run on the main thread; the asynchronous path posts it there
        // through Dispatch.async.main.
        imageView.setImageDrawable(CustomBitmapDrawable.create(bitmap));
        imageViewProgressBar.setVisibility(View.GONE);
    }

    /**
     * Loads the stored bitmap for this page and shows it.
     *
     * @param runSynchronously Whether this task should be run on the calling thread.
     */
    private void fetchAndShowBitmap(boolean runSynchronously) {
        // When no bitmap can be loaded the method returns quietly, and the progress bar keeps
        // showing.
        Bitmap bitmap = BitmapUtils.loadBitmap(StorageUtils.getMediaPath(adapter.getIssueIdentifier(), checksum));
        if (bitmap == null) {
            return;
        }

        final Runnable task = () -> showBitmap(bitmap);

        // Shows the bitmap on the calling thread when run synchronously, otherwise on the main thread.
        if (runSynchronously) {
            task.run();
        } else {
            Dispatch.async.main(task);
        }
    }

    private void setMargins(View v, int left, int right) {
        // The cast needs a parent whose layout params are MarginLayoutParams; any other type
        // throws ClassCastException. Setting the params back is what requests a new layout with
        // the changed margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        params.leftMargin = left;
        params.rightMargin = right;
        v.setLayoutParams(params);
    }

    private void setPadding(View v, int left, int right) {
        // Only the side padding changes; top and bottom keep their current values.
        v.setPadding(left, v.getPaddingTop(), right, v.getPaddingBottom());
    }

    /**
     * Applies the current reader settings to the caption TextView and its side margins.
     */
    private void updateTextViewVisibility() {
        // Before the container is laid out this width is 0, and updateTextViewMargin then leaves
        // the margins unchanged.
        final int width = container.getWidth();

        // The settings are fetched on each call, so every update uses the current values.
        final ReaderSettingsRepository readerSettingsRepository = KoinJavaComponent.get(ReaderSettingsRepository.class);
        final ReaderSettingsValues readerSettings = readerSettingsRepository.getSettings().getValue();

        initTextView(longTextView, readerSettings);
        updateTextViewMargin(longTextView, width, readerSettings);
    }

    public void initReader() {
        if (captionString == null) {
            return;
        }

        Document document = new Document(captionString);

        // The reader is reset only when both caption views exist, because the selection callback
        // scrolls them.
        if (textScroll == null || longTextView == null) {
            return;
        }

        // The reader restarts at the start of the caption. Selection scrolls the caption view, and
        // the end of the text is ignored.
        adapter.getReader().reset(
                document.beginningOfDocument(),
                new SlideshowTextSelectCallback(textScroll, longTextView),
                () -> {
                }
        );
    }

    public void initTextView(TextView textView, ReaderSettingsValues readerSettings) {
        if (textView == null) {
            return;
        }

        ReaderParagraphStyle.CAPTION.apply(textView, readerSettings);
        // Runs after the paragraph style, so the caption always ends with the inverted display
        // mode's foreground color.
        textView.setTextColor(AppDisplayMode.INVERTED.getColor(DisplayMode.ColorType.foregroundColor, textView.getContext()));
    }


    public void updateTextViewMargin(TextView textView, int width, ReaderSettingsValues readerSettings) {
        // A width of 0 would give a margin of 0, so returning here keeps the earlier margins
        // instead of clearing them.
        if (textView == null || width == 0) {
            return;
        }

        final int sideMargin = calculateSideMargin(width, readerSettings);
        setMargins(textView, sideMargin, sideMargin);
    }

    public void updateTextViewPadding(TextView textView, int width, ReaderSettingsValues readerSettings) {
        if (textView == null || width == 0) {
            return;
        }

        // Uses the same inset as updateTextViewMargin but applies it as padding, so the view keeps
        // its full width and only its content is inset.
        final int sideMargin = calculateSideMargin(width, readerSettings);
        setPadding(textView, sideMargin, sideMargin);
    }

    public boolean isCaptionEmpty() {
        // A caption of only whitespace counts as empty.
        return captionString == null || captionString.trim().isEmpty();
    }

    public void setShortCaptionVisible(boolean visible) {
        updateTextViewVisibility();
    }

    public void setTextVisible(boolean visible) {
        if (visible) {
            textScroll.setVisibility(View.VISIBLE);
            updateTextViewVisibility();
        } else {
            // Hiding sets the scroll view to GONE. Showing sets it back to VISIBLE and reapplies the
            // settings.
            textScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Applied to the scroll view, so the caption and its scrolling container fade together.
     */
    public void setTextAlpha(float alpha) {
        textScroll.setAlpha(alpha);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is checked first, so repeated onCreate calls register this page only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, so a page that never registered is skipped without
        // error.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // The reader is reset only when the page becomes visible after it has been created.
        visible = isVisible;
        if (visible && created) {
            initReader();
        }
    }

    public void onEventMainThread(MediaFetchedEvent event) {
        // Only the event for this page's own media triggers a reload, which runs in the
        // background.
        if (checksum.equals(event.getMedia().getId())) {
            loadBitmap(false);
        }
    }

    /**
     * Reader selection callback that scrolls the caption so that the sentence holding the selected
     * character is centred vertically.
     */
    public static class SlideshowTextSelectCallback extends BaseTextSelectCallback {

        private final ScrollView scrollView;
        private final TextView textView;

        public SlideshowTextSelectCallback(ScrollView scrollView, TextView textView) {
            this.scrollView = scrollView;
            this.textView = textView;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void select(CharacterPointer pointer) {
            // The base class handles the selection first; this method adds only the scrolling.
            super.select(pointer);

            Range range = Document.sentenceOf(pointer).range();
            final Layout layout = textView.getLayout();

            // The layout is null until the text has been laid out. An empty range is skipped
            // because end - 1 is used as the offset of the last character.
            if (layout == null || range.length() <= 0) {
                return;
            }

            final int firstLine = layout.getLineForOffset(range.start);
            final int lastLine = layout.getLineForOffset(range.end - 1);
            final int lineHeight = textView.getLineHeight();
            final int viewHeight = scrollView.getHeight();
            final int selectionMiddlePosition = (lastLine + 1) * lineHeight + firstLine * lineHeight;
            // Subtracting half the view height centres the sentence. With a view height of 400 the
            // target is 440 - 200 = 240, and ScrollView keeps the result within its scroll range.
            scrollView.smoothScrollTo(0, (selectionMiddlePosition / 2) - viewHeight / 2);
        }
    }
}
