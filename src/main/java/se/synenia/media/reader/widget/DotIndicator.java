/*
 * Draws a row of circular dots with one highlighted, and slides the whole view horizontally so
 * that the selected dot sits at the view's centre. Dot size, spacing, colours, animation and edge
 * fading come from XML attributes. setCurrentDot and setNumberOfDots redraw and then reposition
 * the view. If the view is not laid out or has a layout pending, repositioning waits for a
 * one-shot layout listener kept in layoutListener, and each new deferral removes the one queued
 * before it.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

import androidx.core.graphics.ColorUtils;

import se.synenia.media.reader.R;

public class DotIndicator extends View {
    private int currentDot = 0;
    private int defaultColor;
    private final ShapeDrawable drawable;
    private final int dotSize;
    private final int dotSpacing;
    private int numberOfDots = 0;
    private int selectedColor;
    /**
     * Holds the pending DelegatedTranslationSetter or null; tryUpdateOffset swaps it in, and the
     * setter clears it only while it is still the one stored.
     */
    final AtomicReference<OnLayoutChangeListener> layoutListener = new AtomicReference<>(null);
    private final boolean animated;
    private final boolean fadeEdges;

    /**
     * One-shot: it detaches itself on the first layout it sees, then positions the indicator using
     * the width from that layout and sets alpha to 1.
     */
    public static final class DelegatedTranslationSetter implements OnLayoutChangeListener {
        private final boolean animated;

        public DelegatedTranslationSetter(final boolean animated) {
            this.animated = animated;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            v.removeOnLayoutChangeListener(this);

            if (v instanceof DotIndicator) {
                DotIndicator indicator = (DotIndicator) v;
                AtomicReference<OnLayoutChangeListener> listener = indicator.layoutListener;
                // Clears the slot only if it still holds this setter; if a newer setter has
                // replaced it, the get() check ends the loop and leaves the newer one in place.
                do {
                    if (listener.compareAndSet(this, null)) break;
                } while (listener.get() == this);
                indicator.updateOffset(animated, true);
            }
        }
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable = new ShapeDrawable();
        drawable.getPaint().setAntiAlias(true);

        // Closing the TypedArray recycles it; the defaults 20 and 8 are raw pixels used when an
        // attribute is absent.
        try (TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DotIndicator)) {
            dotSize = typedArray.getDimensionPixelSize(R.styleable.DotIndicator_dot_size, 20);
            dotSpacing = typedArray.getDimensionPixelSize(R.styleable.DotIndicator_dot_spacing, 8);
            selectedColor = typedArray.getColor(R.styleable.DotIndicator_dot_color_selected, Color.GRAY);
            defaultColor = typedArray.getColor(R.styleable.DotIndicator_dot_color_default, Color.DKGRAY);
            animated = typedArray.getBoolean(R.styleable.DotIndicator_animated, true);
            fadeEdges = typedArray.getBoolean(R.styleable.DotIndicator_fade_edges, true);
        }
    }

    private void tryUpdateOffset(final boolean animated) {
        // Before layout getWidth() is 0, and while a new layout is pending it is stale, so the
        // offset would be wrong; it is deferred to the next layout and the listener queued earlier
        // is replaced.
        if (!isLaidOut() || isLayoutRequested()) {
            DelegatedTranslationSetter listener = new DelegatedTranslationSetter(animated);
            removeOnLayoutChangeListener(layoutListener.getAndSet(listener));
            addOnLayoutChangeListener(listener);
        } else {
            // This path animates only when both the animated attribute and the caller ask for it,
            // and it leaves alpha untouched.
            updateOffset(this.animated && animated, false);
        }
    }

    private void updateOffset(final boolean animate, final boolean fadeIn) {
        // For example, with dotSize 20, spacing 8, currentDot 2 and width 200, the dot centre is
        // 28*3-10=74 and the offset is 100-74=26, so the view shifts 26 px right.
        final int offset = getWidth()/2 - getCurrentDotOffset();
        if (animate) {
            animate().translationX(offset).setDuration(100);
            // withEndAction is queued on the same ViewPropertyAnimator, so the fade starts only
            // after the slide finishes.
            if (fadeIn) animate().withEndAction(() -> animate().alpha(1f));
        } else {
            setTranslationX(offset);
            if (fadeIn) setAlpha(1f);
        }
    }

    public int getCurrentDotOffset() {
        return (dotSize + dotSpacing) * (currentDot + 1) - dotSize/2;
    }

    @Override
    public int getMinimumWidth() {
        // Each dot takes dotSize+dotSpacing, with the gap before the dot; with the defaults, five
        // dots need 140 px.
        return (dotSize + dotSpacing) * numberOfDots;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int spacing = dotSize + dotSpacing;
        final float radius = dotSize/2f;

        for (int i = 0; i < numberOfDots; i++) {
            // Alpha falls by 0.06 per dot of distance from 0.5: at distance 1 it is 0.44 (112 of
            // 255), and from distance 9 on it clamps to 0. This replaces defaultColor's own alpha.
            final double gradient = .06 * Math.abs(i - currentDot);
            final float alpha = fadeEdges ? (float) Math.max(0, .5 - gradient) : 1;
            Paint paint = drawable.getPaint();

            paint.setColor(i == currentDot ? selectedColor : ColorUtils.setAlphaComponent(defaultColor, Math.round(alpha * 255)));

            canvas.drawCircle((i + 1f) * spacing - radius, height / 2f, radius, paint);
        }

        // The ShapeDrawable serves mainly as the Paint holder; it is drawn last with a transparent
        // colour.
        final Paint paint = drawable.getPaint();
        paint.setColor(Color.TRANSPARENT);
        drawable.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        final int size = MeasureSpec.getSize(heightMeasureSpec);
        int height;

        // EXACTLY uses the given height, AT_MOST caps it at 15 px, and UNSPECIFIED gives 15 px;
        // the width ignores its spec.
        switch (mode) {
            case MeasureSpec.EXACTLY:
                height = size;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(15, size);
                break;
            default:
                height = 15;
                break;
        }
        setMeasuredDimension(getMinimumWidth(), height);
    }

    public void setCurrentDot(final int currentDot, final boolean animated) {
        this.currentDot = currentDot;
        invalidate();
        tryUpdateOffset(animated);
    }

    public void setDefaultColor(final int color) {
        this.defaultColor = color;
        invalidate();
    }

    public void setNumberOfDots(final int numberOfDots) {
        this.numberOfDots = numberOfDots;
        invalidate();
        requestLayout();
        // requestLayout has just marked a layout as pending, so this always defers to the next
        // layout, where the width reflects the new dot count.
        tryUpdateOffset(false);
    }

    public void setSelectedColor(final int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }
}
