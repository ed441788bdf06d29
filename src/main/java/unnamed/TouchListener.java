/*
 * One OnTouchListener type serving four targets, chosen by mode: a dropdown toggle, an image
 * slideshow, a replica spread and a search view. Modes 1 and 2 return their delegate's result.
 * Mode 0 and the default do their work and return false, so the event is not consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;

import se.synenia.media.reader.fragment.ImageSlideshowFragment;
import se.synenia.media.reader.replica.screens.ReplicaSpreadFragment;

public final class TouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    /**
     * target must match the type mode expects; a mismatch surfaces as a ClassCastException on the
     * first touch.
     */
    public TouchListener(Object target, int mode) {this.mode = mode; this.target = target;}

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        movement: {
            switch (this.mode) {
                case 0:
                    DropdownState dropdownState = (DropdownState) (this.target);
                    // Only ACTION_UP toggles, so a single tap toggles once.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        long elapsed = System.currentTimeMillis() - dropdownState.lastToggleTime;
                        // A tap outside 300 ms of the last toggle clears the dirty flag first
                        if (elapsed < 0 || elapsed > 300)
                            dropdownState.popupDirty = false;
                        dropdownState.toggleDropdown();
                        // Marking dirty and stamping the time after the toggle means a second tap
                        // within 300 ms, say 120 ms later, keeps the flag true. A negative elapsed
                        // value also clears the flag.
                        dropdownState.popupDirty = true;
                        dropdownState.lastToggleTime = System.currentTimeMillis();
                    }
                    break movement;
                case 1:
                    return ImageSlideshowFragment.handleReadingToggleTouch((ImageSlideshowFragment) (this.target), v, event);
                case 2:
                    return ReplicaSpreadFragment.onZoomViewTouch((ReplicaSpreadFragment) (this.target), v, event);
                // Any mode other than 0, 1 or 2 lands here and treats target as a SearchView.
                default:
                    SearchView self = (SearchView) (this.target);
                    int n = SearchView.N;
                    // Calls f() only when g() is true, and returns false either way.
                    if (self.g())
                        self.f();
                    break movement;
            }
        }

        return false;
    }
}
