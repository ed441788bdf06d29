/*
 * Builds the view for a video embedded in an article: a thumbnail image with a centred play
 * button, or an empty layout when the article has no video for the section hash. getView creates
 * the layout once and reuses it. The thumbnail is downloaded on a background thread and shown on
 * the main thread, unless the shared cancelLoading flag was set first. recycle frees the shown
 * bitmap and sets that flag, and restore clears it and loads the thumbnail again. Tapping play
 * posts an OpenSlideshowEvent carrying this reference on the default event bus.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import se.synenia.media.reader.R;
import se.synenia.media.reader.drawable.CustomBitmapDrawable;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.BitmapUtils;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.Video;

public class FragmentVideoReference extends FragmentReference {
    /**
     * Null until the first getView call, which creates it; later calls return the same layout.
     */
    private RelativeLayout view = null;
    private final Video video;
    private ImageView thumbnailImageView;
    /**
     * Read on the background thread once a download finishes. Set by recycle, and cleared by
     * restore and getView.
     */
    private boolean cancelLoading = false;

    public FragmentVideoReference(Issue issue, Article article, String articleSection, int contentIndex) {
        super(issue, article, articleSection, contentIndex);
        // May be null; getView and restore then build or load nothing.
        this.video = article.getVideoByHash(articleSection);
    }

    @Override
    public void recycle() {
        // Set before anything is freed, so a download still in flight recycles its bitmap instead
        // of showing it.
        cancelLoading = true;
        // No thumbnail is created when the article has no matching video
        if (thumbnailImageView == null) {
            return;
        }
        // The two drawable kinds free their bitmap in different ways; any other drawable is only
        // detached below.
        Drawable drawable = thumbnailImageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        } else if (drawable instanceof CustomBitmapDrawable) {
            ((CustomBitmapDrawable) drawable).releaseBitmap();
        }
        // Detaching stops the view from drawing a bitmap that was just freed.
        thumbnailImageView.setImageDrawable(null);
    }

    @Override
    public void restore() {
        cancelLoading = false;
        // Reloads only if getView already built the thumbnail, which happens only when a video
        // exists.
        if (thumbnailImageView != null && video != null) {
            loadImage(thumbnailImageView, video);
        }
    }

    @Override
    public View getView(Context context) {
        // A view requested again after recycle accepts finished downloads again, but nothing is
        // reloaded here.
        cancelLoading = false;
        if (view == null) {
            view = new RelativeLayout(context);
            if (video != null) {
                // RelativeLayout draws children in the order they are added, so the thumbnail goes
                // in first and the play button sits on top of it.
                addThumbnailImageView(context, video);
                addPlayButton(context);
            }
        }
        return view;
    }

    private void addPlayButton(Context context) {
        AppCompatImageButton playImageView = new AppCompatImageButton(context);

        Drawable playIcon = context.getResources().getDrawable(R.drawable.ic_play_filled, null);
        if (playIcon != null) {
            playIcon.setTint(Color.WHITE);
        }

        playImageView.setAlpha(0.8f);
        playImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        playImageView.setImageDrawable(playIcon);

        // A resource id of 0 means the theme does not define the attribute
        TypedValue backgroundValue = new TypedValue();
        // The last argument resolves references, so the resource id of the borderless ripple
        // drawable is what gets read.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, backgroundValue, true);
        int backgroundResId = backgroundValue.resourceId;
        playImageView.setBackground(backgroundResId != 0 ? context.getDrawable(backgroundResId) : null);
        playImageView.setFocusable(true);

        // The view must be added first: the parent gives it default RelativeLayout.LayoutParams,
        // and only then can getLayoutParams be cast and edited.
        view.addView(playImageView);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) playImageView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layoutParams.height = ViewUtils.dpToPx(100);
        layoutParams.width = ViewUtils.dpToPx(100);
        playImageView.setLayoutParams(layoutParams);
        playImageView.setOnClickListener(this::handlePlayClick);
    }

    private void handlePlayClick(View view) {
        // The event carries this reference rather than the clicked view.
        EventBus.getDefault().post(new OpenSlideshowEvent(this));
    }

    private void addThumbnailImageView(Context context, Video video) {
        thumbnailImageView = new ImageView(context);
        // Multiplying by light gray darkens every colour channel of the thumbnail under the white
        // play icon.
        thumbnailImageView.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        thumbnailImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        loadImage(thumbnailImageView, video);

        view.addView(thumbnailImageView);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) thumbnailImageView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Width fills the parent and height comes from a fixed dimension resource; CENTER_CROP
        // scales the image to cover that box and trims what overflows.
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.reader_article_image_height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        thumbnailImageView.setLayoutParams(layoutParams);
    }

    private void loadImage(ImageView thumbnailImageView, Video video) {
        // The work is passed to a static method with the outer instance named explicitly, so the
        // flag can be read after the download.
        Dispatch.async.bg(() -> downloadThumbnail(
                FragmentVideoReference.this,
                video,
                thumbnailImageView
        ));
    }

    private static void downloadThumbnail(
            FragmentVideoReference fragmentVideoReference,
            Video video, ImageView thumbnailImageView) {
        Bitmap bitmap = BitmapUtils.getBitmapFromURL(video.getImageUrl());
        // The flag is checked only after the whole download, so a recycle during the fetch
        // recycles the new bitmap here.
        if (!fragmentVideoReference.cancelLoading) {
            Dispatch.async.main(() -> showThumbnail(thumbnailImageView, bitmap));
        } else if (bitmap != null) {
            bitmap.recycle();
        }
    }

    private static void showThumbnail(ImageView thumbnailImageView, Bitmap bitmap) {
        // Wrapped in CustomBitmapDrawable, which recycle later frees through releaseBitmap.
        thumbnailImageView.setImageDrawable(CustomBitmapDrawable.create(bitmap));
    }
}
