/*
 * Shows one image from an article, found by matching the reference against the ids of the
 * article's media. The image view is created once on the first getView and reused after that.
 * applySettings gives it a translucent background built from the display mode's foreground and
 * background colours. recycle and restore release the view and set it up again, and all three do
 * nothing before the view exists.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.view.View;

import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.widget.ReaderPageLayoutImageView;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Media;

import androidx.core.graphics.ColorUtils;

public class FragmentImageReference extends FragmentReference {

    private ReaderPageLayoutImageView imageView = null;
    /**
     * Resolved once in the constructor; it stays null when no media id matches the reference.
     */
    private final Media media;

    public FragmentImageReference(Issue issue, Article article, String reference, int paragraphIndex) {
        super(issue, article, reference, paragraphIndex);
        media = getMediaByReference();
    }

    private Media getMediaByReference() {
        // Linear search that returns the first media whose id equals the reference.
        for (final Media media : article.getMedia()) {
            if (media.getId().equals(reference)) {
                return media;
            }
        }
        return null;
    }

    private void setBackgroundColor(final Context context, ReaderSettingsValues settings) {
        // Settings applied before getView has run do not reach the background, and getView does
        // not apply them later.
        if (imageView == null) {
            return;
        }
        final int backgroundColor = settings.displayMode.getColor(DisplayMode.ColorType.backgroundColor, context);
        final int foregroundColor = settings.displayMode.getColor(DisplayMode.ColorType.foregroundColor, context);
        final float contrastFactor = contrastFactor(foregroundColor, backgroundColor);
        imageView.setBackgroundColor(withContrast(foregroundColor, contrastFactor));
    }

    private static float contrastFactor(int foregroundColor, int backgroundColor) {
        // ColorUtils.calculateContrast requires an opaque background, so the alpha is forced to
        // 255. The result is a contrast ratio from 1 to 21.
        return (float) ColorUtils.calculateContrast(foregroundColor, ColorUtils.setAlphaComponent(backgroundColor, 255));
    }

    /** The colour made translucent in proportion to its contrast: about 7% for black on white. */
    private static int withContrast(int color, float contrastFactor) {
        // Equal colours give a ratio of 1, and 382.5 is then capped at 255, which is fully opaque.
        // A ratio of 3 gives an alpha of 127.
        return ColorUtils.setAlphaComponent(color, Math.min(255, (int) (382.5f / contrastFactor)));
    }

    @Override
    public void applySettings(Context context, ReaderSettingsValues settings, OnTextViewCallback callback) {
        // The base styling runs first and the background is set afterwards.
        super.applySettings(context, settings, callback);
        setBackgroundColor(context, settings);
    }
    @Override
    public View getView(Context context) {
        if (imageView == null) {
            imageView = new ReaderPageLayoutImageView(context);
            // Without a matching media item the view is still returned, but it is never
            // initialised.
            if (media != null) {
                ReaderPageLayoutImageView readerPageLayoutImageView = imageView;
                IssueIdentifier identifier = issue.getIdentifier();
                readerPageLayoutImageView.init(identifier, media, null);
            }
        }
        return imageView;
    }

    @Override
    public void recycle() {
        if (imageView == null) {
            return;
        }
        imageView.release();
    }

    @Override
    public void restore() {
        if (imageView == null) {
            return;
        }
        imageView.setUp();
    }
}
