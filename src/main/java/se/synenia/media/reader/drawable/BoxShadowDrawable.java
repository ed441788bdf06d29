/*
 * Paints a rectangular card: a solid box, a shadow behind it that is offset and optionally
 * blurred, and thin lines along the edges marked as selected. The Adapter supplies the offset, the
 * blur and two four-entry edge arrays. getPadding turns the offset and blur into the room left
 * around the box. draw reuses that padding to place the box inside the bounds, clip and paint the
 * shadow, paint the box over it and then stroke the selection edges. Alpha and color filter reach
 * only the background paint.
 */
package se.synenia.media.reader.drawable;

import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A box background with a blurred drop shadow around it and a selection border on chosen edges.
 * The box is inset by the shadow's room (see {@link #getPadding(Rect)}); edges are indexed
 * left, top, right, bottom.
 */
public class BoxShadowDrawable extends Drawable {

    /** Tells the drawable where its shadow falls and which edges are drawn. */
    public interface Adapter {
        int getOffsetX();

        int getOffsetY();

        int getBlur();

        boolean[] queryEnabledSelectionEdges();

        boolean[] queryEnabledShadowEdges();
    }

    /** Shadow on every edge; the selection border on every edge while highlighted. */
    public static class StandardAdapter implements Adapter {
        /**
         * These arrays are reused: each query call overwrites the same instance and returns it, so
         * a caller must not keep one across calls.
         */
        protected final boolean[] selectionEdges = new boolean[4];
        protected final boolean[] shadowEdges = new boolean[4];
        private final int offsetX;
        private final int offsetY;
        private final int blur;
        private final boolean highlighted;

        public StandardAdapter(int offsetX, int offsetY, int blur) {
            this(offsetX, offsetY, blur, false);
        }

        public StandardAdapter(int offsetX, int offsetY, int blur, boolean highlighted) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.blur = blur;
            this.highlighted = highlighted;
        }

        @Override
        public int getOffsetX() {
            return offsetX;
        }

        @Override
        public int getOffsetY() {
            return offsetY;
        }

        @Override
        public int getBlur() {
            return blur;
        }

        @Override
        public boolean[] queryEnabledSelectionEdges() {
            // Every edge follows the single highlighted flag, so in this adapter selection is all
            // edges or none.
            for (int i = 0; i < 4; i++) selectionEdges[i] = highlighted;
            return selectionEdges;
        }

        @Override
        public boolean[] queryEnabledShadowEdges() {
            for (int i = 0; i < 4; i++) shadowEdges[i] = true;
            return shadowEdges;
        }
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Adapter adapter;

    public BoxShadowDrawable(int backgroundColor, int shadowColor, int selectionColor, Adapter adapter) {
        this.adapter = adapter;
        backgroundPaint.setColor(backgroundColor);
        shadowPaint.setColor(shadowColor);
        // A blur of 0 or less leaves the mask filter off, so the shadow keeps hard edges.
        if (adapter.getBlur() > 0) {
            shadowPaint.setMaskFilter(new BlurMaskFilter(adapter.getBlur(), BlurMaskFilter.Blur.NORMAL));
        }
        selectionPaint.setColor(selectionColor);
        // The stroke is 2 dp, converted with the system display density rather than a view's
        // resources.
        selectionPaint.setStrokeWidth(2 * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public boolean getPadding(Rect padding) {
        int blur = adapter.getBlur();
        // The room on each side is the blur minus the offset toward that side, floored at 0. With
        // blur 8, offsetX 3 and offsetY 5 this gives left 5, top 3, right 11 and bottom 13, so the
        // shadow side gets the most room.
        padding.set(
                Math.max(0, blur - adapter.getOffsetX()),
                Math.max(0, blur - adapter.getOffsetY()),
                Math.max(0, blur + adapter.getOffsetX()),
                Math.max(0, blur + adapter.getOffsetY()));
        // Returns true even when every side is 0, for example with blur 0 and both offsets 0.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Padding is recomputed on every draw, so a changed adapter value takes effect on the next
        // draw without any change to the bounds.
        Rect padding = new Rect();
        getPadding(padding);
        RectF box = new RectF(bounds.left + padding.left, bounds.top + padding.top,
                bounds.right - padding.right, bounds.bottom - padding.bottom);

        // The shadow is clipped off the edges it is disabled on.
        boolean[] shadowEdges = adapter.queryEnabledShadowEdges();
        // On an enabled edge the clip reaches the drawable bounds, so the blur can spread into the
        // padding. On a disabled edge the clip stops at the box, so no shadow shows past that
        // side.
        RectF shadowClip = new RectF(shadowEdges[0] ? bounds.left : box.left, shadowEdges[1] ? bounds.top : box.top,
                shadowEdges[2] ? bounds.right : box.right, shadowEdges[3] ? bounds.bottom : box.bottom);
        // save and restore keep the clip limited to the shadow, so the box and the selection lines
        // that follow are not clipped.
        canvas.save();
        canvas.clipRect(shadowClip);
        RectF shadow = new RectF(box);
        // The shadow is the box moved by the offset. The blur spreads it further, and the blur
        // term in the padding leaves room for that spread.
        shadow.offset(adapter.getOffsetX(), adapter.getOffsetY());
        canvas.drawRect(shadow, shadowPaint);
        canvas.restore();

        // The box is painted after the shadow so that it covers the part of the shadow lying under
        // it.
        canvas.drawRect(box, backgroundPaint);

        boolean[] selectionEdges = adapter.queryEnabledSelectionEdges();
        // Each line is moved inward by half the stroke width so the whole stroke lies inside the
        // box. For example, 2 dp at density 2 is 4 px, so the inset is 2 px.
        float half = selectionPaint.getStrokeWidth() / 2;
        if (selectionEdges[0]) canvas.drawLine(box.left + half, box.top, box.left + half, box.bottom, selectionPaint);
        if (selectionEdges[1]) canvas.drawLine(box.left, box.top + half, box.right, box.top + half, selectionPaint);
        if (selectionEdges[2]) canvas.drawLine(box.right - half, box.top, box.right - half, box.bottom, selectionPaint);
        if (selectionEdges[3]) canvas.drawLine(box.left, box.bottom - half, box.right, box.bottom - half, selectionPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the background follows alpha; the shadow and selection paints keep the alpha of
        // their own colors.
        backgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since the padding around the box is left unpainted apart from
        // the shadow.
        return PixelFormat.TRANSLUCENT;
    }
}
