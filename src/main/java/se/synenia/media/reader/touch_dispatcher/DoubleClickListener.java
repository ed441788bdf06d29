package se.synenia.media.reader.touch_dispatcher;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a single click from a double click: a click waits the double-tap timeout for a second one
 * before it is reported as single; two clicks within the timeout are reported as one double click.
 */
public abstract class DoubleClickListener implements TouchEventDispatcher.OnClickListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSingleClick = null;

    public abstract void onSingleClick(View v, float x, float y);

    public abstract void onDoubleClick(View v, float x, float y);

    @Override
    public void onScreenPointerDown() {
    }

    @Override
    public void onPointerUp(final View view, final float x, final float y) {
        if (pendingSingleClick != null) {
            handler.removeCallbacks(pendingSingleClick);
            pendingSingleClick = null;
            onDoubleClick(view, x, y);
            return;
        }
        pendingSingleClick = () -> {
            pendingSingleClick = null;
            onSingleClick(view, x, y);
        };
        handler.postDelayed(pendingSingleClick, ViewConfiguration.getDoubleTapTimeout());
    }
}
