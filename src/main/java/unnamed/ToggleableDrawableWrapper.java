/*
 * Wraps a Drawable so that, while enabled is false, drawing, hotspot updates, state changes and
 * visibility changes are dropped instead of being passed on to DrawableWrapper.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class ToggleableDrawableWrapper extends DrawableWrapper {
    /**
     * Starts false, so the wrapped drawable stays inert until a caller sets this field.
     */
    public boolean enabled;

    public ToggleableDrawableWrapper(Drawable drawable) {
        super(drawable);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (enabled) {
            super.draw(canvas);
        }
    }

    @Override
    public final void setHotspot(float x, float y) {
        if (enabled) {
            super.setHotspot(x, y);
        }
    }

    @Override
    public final void setHotspotBounds(int left, int top, int right, int bottom) {
        if (enabled) {
            super.setHotspotBounds(left, top, right, bottom);
        }
    }

    @Override
    public final boolean setState(int[] stateSet) {
        if (enabled) {
            return super.setState(stateSet);
        }

        // Returning false reports that no state change happened; setVisible below does the same.
        return false;
    }

    @Override
    public final boolean setVisible(boolean visible, boolean restart) {
        if (enabled) {
            return super.setVisible(visible, restart);
        }

        return false;
    }
}
