/*
 * Turns gesture callbacks into zoom, pan and fling on one ImageViewTouch. A double tap steps the
 * scale up and returns to the minimum once the step would pass the maximum. Scroll and fling move
 * the image only when its scale is above 1 or its bitmap rectangle is not contained in G. A fling
 * runs an AnimatorSet stored in I, and onDown and any new fling cancel it first. Single-tap
 * confirmations go to the view's S callback, and onDown and onSingleTapUp return true only while
 * getBitmapChanged() is false.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import se.synenia.media.reader.fragment.ImageSlideshowFragment;

public final class ImageViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ImageViewTouch touchView;

    public ImageViewGestureListener(ImageViewTouch view) {
        this.touchView = view;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        ImageViewTouch view = this.touchView;
        int i = ImageViewTouchBase.J;
        // When P is false, the double tap gets only the default handling, with no zoom.
        if (!view.P) {
            return super.onDoubleTap(motionEvent);
        }
        // If L reports quick scale enabled, the tap is consumed here without zooming.
        if (view.L.isQuickScaleEnabled()) {
            return true;
        }
        view.o = true;
        float scale = view.getScale();
        float maxScale = view.getMaxScale();
        float minScale = view.getMinScale();
        float nextScale = scale + view.K;
        // Step up one zoom level, or fall back to the minimum once past the maximum
        if (nextScale <= maxScale) {
            minScale = nextScale;
        }
        // The target is clamped to the range from min to max. With scale 2.5, step K of 1 and
        // maximum 3, the next scale of 3.5 exceeds the maximum, so the view zooms to the minimum
        // scale around the tap point.
        view.k(Math.min(view.getMaxScale(), Math.max(minScale, view.getMinScale())), motionEvent.getX(), motionEvent.getY(), view.y);
        view.getClass();
        return super.onDoubleTap(motionEvent);
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        int i = ImageViewTouchBase.J;
        ImageViewTouchBase imageViewTouchBase = this.touchView;
        Animator animator = imageViewTouchBase.I;
        if (animator != null) {
            animator.cancel();
            imageViewTouchBase.I = null;
        }
        return !imageViewTouchBase.getBitmapChanged();
    }

    @Override
    public final boolean onFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {
        ImageViewTouch view = this.touchView;
        if (view.R && firstEvent != null && secondEvent != null && firstEvent.getPointerCount() <= 1 && secondEvent.getPointerCount() <= 1 && !view.L.isInProgress()) {
            // A fling that arrives within 150 ms after the uptime stored in T is ignored.
            if (SystemClock.uptimeMillis() - view.T <= 150) {
                return false;
            }
            boolean isZoomed = view.getScale() > 1.0f;
            RectF viewport = view.G;
            if (isZoomed || !viewport.contains(view.getBitmapRect())) {
                // A fling is dropped when both speeds are at or below 4 × z; with z = 50, both
                // must stay at or below 200.
                if (Math.abs(velocityX) <= view.z * 4 && Math.abs(velocityY) <= view.z * 4) {
                    return false;
                }
                float minFactor = 2;
                // The multiplier is scale / 2, clamped between 2 and 3: scale 4 gives 2 and scale
                // 8 gives 3, so travel grows with zoom but stays bounded.
                float min = Math.min(Math.max(minFactor, view.getScale() / minFactor), 3.0f);
                float maxVelocity = view.A;
                // Velocities are divided by A, then scaled by view size and the multiplier: with A
                // = 8000, velocityX = 4000, width 1000 and multiplier 2, the horizontal travel is
                // 1000.
                float normalizedX = (velocityX / maxVelocity) * 1.0f;
                float width = min * view.getWidth() * normalizedX;
                float normalizedY = (velocityY / maxVelocity) * 1.0f;
                float height = min * view.getHeight() * normalizedY;
                view.o = true;
                // The duration is one fifth of the travel distance, clamped to 300–800 ms: a
                // travel of 3000 gives 600 ms, and a travel of 500 gives 300 ms.
                long durationMs = (long) Math.min(Math.max(300.0d, (Math.sqrt(Math.pow(height, 2.0d) + Math.pow(width, 2.0d)) / 5.0d)), 800.0d);
                ValueAnimator animatorX = ValueAnimator.ofFloat(0.0f, width).setDuration(durationMs);
                ValueAnimator animatorY = ValueAnimator.ofFloat(0.0f, height).setDuration(durationMs);
                // The previous fling's animators are cancelled before the new set replaces them in
                // I.
                Animator animator = view.I;
                if (animator != null) {
                    animator.cancel();
                    view.I = null;
                }
                AnimatorSet animatorSet = new AnimatorSet();
                view.I = animatorSet;
                animatorSet.playTogether(animatorX, animatorY);
                view.I.setDuration(durationMs);
                view.I.setInterpolator(new DecelerateInterpolator());
                view.I.start();
                // Both animators share one duration. The update listener, which holds both
                // animators, is attached to the Y animator, and FlingEndListener is attached to
                // the whole set.
                animatorY.addUpdateListener(new FlingUpdateListener(view, animatorX, animatorY));
                view.I.addListener(new FlingEndListener(view));
                view.postInvalidate();
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        ImageViewTouch view = this.touchView;
        // A long press counts only when the view is long-clickable and L reports no scale in
        // progress.
        if (view.isLongClickable() && !view.L.isInProgress()) {
            view.setPressed(true);
            view.performLongClick();
        }
    }

    @Override
    public final boolean onScroll(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX, float distanceY) {
        ImageViewTouch view = this.touchView;
        if (view.R && firstEvent != null && secondEvent != null && firstEvent.getPointerCount() <= 1 && secondEvent.getPointerCount() <= 1 && !view.L.isInProgress()) {
            boolean isZoomed = view.getScale() > 1.0f;
            RectF viewport = view.G;
            if (isZoomed || !viewport.contains(view.getBitmapRect())) {
                view.o = true;
                // Scroll distances are negated so the image moves in the same direction as the
                // finger.
                view.g(-distanceX, -distanceY);
                view.invalidate();
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        SingleTapCallback tapCallback = this.touchView.S;
        if (tapCallback != null) {
            // The callback is cast to DispatchingListener and its target to
            // ImageSlideshowFragment. The tap is reported as handled even when there is no
            // callback.
            ImageSlideshowFragment.toggleTextViewHolder((ImageSlideshowFragment) ((DispatchingListener) tapCallback).target);
        }
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return !this.touchView.getBitmapChanged();
    }
}
