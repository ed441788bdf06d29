/*
 * Touch listener whose behaviour is chosen by the kind given at construction.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;

import se.synenia.media.reader.replica.interstitials.InterstitialWebViewExtKt;

public final class InterstitialTouchListener implements View.OnTouchListener {
    public final int kind;

    public InterstitialTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Kind 0 returns the result of isMoveEvent and kind 1 that of handleTouch; every other
        // value falls to the default branch.
        switch (this.kind) {
            case 0:
                return InterstitialWebViewExtKt.isMoveEvent(view, motionEvent);
            case 1:
                return InterstitialWebViewExtKt.handleTouch(view, motionEvent);
            default:
                {
                    // Consumes the touch.
                    int ignored = SearchView.N;
                    return true;
                }
        }
    }
}
