/*
 * Shows download progress as a bar with percent text and a cancel button. The child views are
 * looked up in onFinishInflate, so setProgress and setOnCancelListener work only after inflation
 * has finished. show and hide fade the view's alpha through one shared AnimatedValue. That value
 * makes the view visible when a fade starts and removes it from layout when a fade ends near zero.
 * The bar's themed drawable is replaced by a flat layered drawable built in code.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import se.synenia.media.reader.R;
import se.synenia.media.reader.utils.AnimatedValue;

import se.synenia.media.reader.ui.theme.PrenlyFontsKt;

public class DownloadProgressLayout extends FrameLayout {
    private TextView mCancelButton;
    private TextView mProgressText;
    private ProgressBar mProgressBar;

    /**
     * One instance serves every fade. Each new show or hide starts from the current alpha, so
     * reversing halfway continues smoothly instead of jumping.
     */
    private AnimatedValue animatedValue = new AnimatedValue() {
        @Override
        public void onStart() {
            setVisibility(VISIBLE);
        }

        @Override
        public void onValueUpdated(float value) {
            setAlpha(value);
        }

        @Override
        public void onEnd(float value) {
            // A final value below 0.00001 counts as fully faded out, and GONE then frees the
            // layout space. A fade ending at 1 keeps the VISIBLE state set in onStart.
            if (value < 0.00001f) {
                setVisibility(GONE);
            }
        }
    };

    public DownloadProgressLayout(Context context) {
        this(context, null);
    }

    public DownloadProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        final Context context = getContext();
        final Typeface typeface = PrenlyFontsKt.getPrenlyTypeface(context);


        // These ids must exist among the inflated children. findViewById returns null otherwise,
        // and the calls below would throw NullPointerException.
        mProgressBar = findViewById(R.id.progress_bar);
        mProgressText = findViewById(R.id.progress_bar_text);
        mCancelButton = findViewById(R.id.cancel_button);

        // An alpha of 50 out of 255 makes the track about 20 percent opaque white behind the solid
        // white fill.
        mProgressBar.setProgressDrawable(
                createProgressDrawable(Color.WHITE, Color.argb(50, 255, 255, 255)));

        mProgressText.setTypeface(typeface);
        mCancelButton.setTypeface(typeface);
    }

    private LayerDrawable createProgressDrawable(int progressColor, int backgroundColor) {
        final ShapeDrawable backgroundShape = createShape(backgroundColor);
        final ShapeDrawable foregroundShape = createShape(progressColor);

        // Both clip layers wrap the same foreground shape, so secondary progress draws in the same
        // colour as primary progress. ProgressBar sets each clip's level from its own progress
        // value.
        final ClipDrawable progress = new ClipDrawable(foregroundShape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        final ClipDrawable secondaryProgress = new ClipDrawable(foregroundShape, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        Drawable progressDrawable[] = {backgroundShape, secondaryProgress, progress};
        LayerDrawable layerDrawable = new LayerDrawable(progressDrawable);
        // ProgressBar finds its layers by these ids, and the indices follow the array order:
        // background at 0, secondary at 1, and progress drawn on top at 2.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }


    private ShapeDrawable createShape(int color) {
        ShapeDrawable shape = new ShapeDrawable();
        // Paint style
        shape.getPaint().setStyle(Paint.Style.FILL);
        shape.getPaint().setColor(color);
        return shape;
    }

    public void setOnCancelListener(OnClickListener listener) {
        mCancelButton.setOnClickListener(listener);
    }

    /**
     * Updates the bar and the label together. The value is not clamped, and the label shows it as
     * given plus a percent sign, so 42 gives "42%".
     */
    public void setProgress(int percent) {
        mProgressBar.setProgress(percent);
        mProgressText.setText(percent + "%");
    }

    /**
     * Fades from the current alpha to fully opaque over the given number of seconds. onStart makes
     * the view visible before the first frame.
     */
    public void show(float seconds) {
        animatedValue.from(getAlpha())
                .to(1.0, seconds)
                .animate();
    }

    /**
     * Fades to transparent. The view becomes GONE only when the animation ends below the
     * threshold.
     */
    public void hide(float seconds) {
        animatedValue.from(getAlpha())
                .to(0.0, seconds)
                .animate();
    }

}
