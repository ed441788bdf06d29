/*
 * Draws a progress indicator, handing geometry to an IndicatorRenderer and segment positions to an
 * IndicatorAnimationDelegate, which gets a reference back to this drawable at construction. When a
 * duration-scale provider is set and the system animator duration scale is 0, visibility changes
 * and drawing both go to staticDrawable, if one is present, instead of the animated path.
 * Otherwise applyVisibility starts or cancels the delegate's animation, and draw lays out track
 * and indicator pieces from the delegate's current segment list.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.Settings;

import java.util.ArrayList;

public final class CircularIndicatorDrawable extends IndicatorDrawableBase {
    public final IndicatorRenderer renderer;
    /**
     * Used only when system animations are off; if it is null, the animated path runs even then.
     */
    public StaticIndicatorDrawable staticDrawable;
    public IndicatorAnimationDelegate progressState;

    public CircularIndicatorDrawable(Context context, IndicatorSpec baseSpec, IndicatorRenderer renderer, IndicatorAnimationDelegate progressState) {
        super(context, baseSpec);
        this.renderer = renderer;
        this.progressState = progressState;
        // Reference back so the delegate can reach this drawable; it is set here, before
        // applyVisibility can start any animation.
        progressState.drawable = this;
    }

    @Override
    public final boolean applyVisibility(boolean visible, boolean restart, boolean animate) {
        boolean changed = super.applyVisibility(visible, restart, animate);

        // With animations disabled, the static drawable's own setVisible result replaces the base
        // class result, and the delegate's animation is neither cancelled nor started.
        if (this.durationScaleProvider != null && Settings.Global.getFloat(this.context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) == 0.0f) {
            StaticIndicatorDrawable drawable = this.staticDrawable;
            if (drawable != null) {
                return drawable.setVisible(visible, restart);
            }
        }
        // Cancels the delegate's animation whenever isRunning() reports false, even while the
        // drawable is becoming visible.
        if (!isRunning()) {
            progressState.cancelAnimation();
        }

        // Only a change that is both visible and animated starts the segment animation; hiding, or
        // a change without animation, never starts it.
        if (visible && animate) {
            progressState.startAnimation();
        }

        return changed;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect rect = new Rect();
        // getClipBounds returns false for an empty clip, so nothing is drawn when the bounds, the
        // visibility or the clip leave no area to paint.
        if (getBounds().isEmpty() || !isVisible() || !canvas.getClipBounds(rect)) {
            return;
        }
        AnimatorDurationScaleProvider animatorDurationScaleProvider = this.durationScaleProvider;
        IndicatorSpec activeIndicatorProperties = this.spec;
        // With animations disabled system-wide, draw the static drawable instead
        if (animatorDurationScaleProvider != null && Settings.Global.getFloat(this.context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) == 0.0f && staticDrawable != null) {
            staticDrawable.setBounds(getBounds());
            staticDrawable.setTint(activeIndicatorProperties.indicatorColors[0]);
            staticDrawable.draw(canvas);
            return;
        }
        canvas.save();
        Rect drawableBounds = getBounds();
        float alphaMultiplier = currentFraction();
        ValueAnimator showAnimator = this.showAnimator;
        boolean showing = showAnimator != null && showAnimator.isRunning();
        ValueAnimator hideAnimator = this.hideAnimator;
        boolean hiding = hideAnimator != null && hideAnimator.isRunning();
        IndicatorRenderer renderer = this.renderer;
        // The spec is validated before the renderer transforms the canvas with the show/hide
        // fraction and with whether either animator is running.
        renderer.spec.validate();
        renderer.adjustCanvas(canvas, drawableBounds, alphaMultiplier, showing, hiding);
        int drawMode = activeIndicatorProperties.drawMode;
        int trackColor = this.trackColor;
        Paint paint = this.paint;

        // Mode 0 fills the whole track, from 0 to 1, as one piece; other modes leave track pieces
        // around and between the segments.
        if (drawMode == 0) {
            int indicatorColor = activeIndicatorProperties.indicatorColor;
            this.renderer.fillTrack(canvas, paint, 0.0f, 1.0f, indicatorColor, trackColor, 0);
        } else {
            // Non-zero modes need at least one segment, because get(0) throws on an empty list.
            IndicatorSegment startSegment = (IndicatorSegment) ((ArrayList) progressState.segments).get(0);
            IndicatorSegment endSegment = (IndicatorSegment) CommonUtils.listElement(1, (ArrayList) progressState.segments);

            // A linear track is drawn in two pieces: from 0 to the first segment's start, and from
            // the end of the segment picked by listElement to 1.
            if (this.renderer instanceof LinearTrackRenderer) {
                this.renderer.fillTrack(canvas, paint, 0.0f, startSegment.startFraction, activeIndicatorProperties.indicatorColor, trackColor, drawMode);
                this.renderer.fillTrack(canvas, paint, endSegment.endFraction, 1.0f, activeIndicatorProperties.indicatorColor, trackColor, drawMode);
            } else {
                // A circular track is drawn as one arc that wraps past 1: an end fraction of 0.7
                // and a start fraction of 0.2 give a span from 0.7 to 1.2. The local track color
                // is zeroed here, which also applies to the gaps drawn in the loop below.
                trackColor = 0;
                this.renderer.fillTrack(canvas, paint, endSegment.endFraction, startSegment.startFraction + 1.0f, activeIndicatorProperties.indicatorColor, 0, drawMode);
            }
        }

        // Each segment is filled using the trackColor field. In non-zero modes, the gap from the
        // previous segment's end to this segment's start is also filled as track.
        for (int index = 0; index < ((ArrayList) progressState.segments).size(); index++) {
            IndicatorSegment segment = (IndicatorSegment) ((ArrayList) progressState.segments).get(index);
            this.renderer.fillIndicator(canvas, paint, segment, this.trackColor);
            if (index > 0 && drawMode > 0) {
                this.renderer.fillTrack(canvas, paint, ((IndicatorSegment) ((ArrayList) progressState.segments).get(index - 1)).endFraction, segment.startFraction, activeIndicatorProperties.indicatorColor, trackColor, drawMode);
            }
        }

        canvas.restore();
    }

    /**
     * Intrinsic height, like the width below, is whatever the renderer reports as its preferred
     * size.
     */
    @Override
    public final int getIntrinsicHeight() {
        return renderer.getPreferredHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return renderer.getPreferredWidth();
    }
}
