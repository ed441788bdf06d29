/*
 * Describes one pointer event: a list of pointers plus an optional source whose adapter holds the
 * raw MotionEvent. The constructor derives actionType once, from the raw event's masked action
 * when one exists, otherwise from the pointers. getClassification reads the raw event on every
 * call and returns 0 when there is none or the platform is below API 29.
 */
package unnamed;

import android.os.Build;
import android.view.MotionEvent;

import java.util.List;

public final class PointerEventInfo {

    public final Object        pointers;
    public final PointerSource motionState;
    /**
     * Set only by the constructor. Without a raw event the value is 1, 2 or 3. With a raw event, 0
     * means the action matched none of the mapped codes.
     */
    public       int           actionType;

    public final int getClassification() {
        MotionEvent rawEvent;
        // MotionEvent.getClassification exists only from API 29.
        if (Build.VERSION.SDK_INT < 29) return 0;
        PointerSource ms = this.motionState;
        if (ms != null) {
            rawEvent = (MotionEvent) ((MessengerClientAdapter) ms.adapter).secondary;
        }
        else {
            rawEvent = null;
        }
        if (rawEvent != null) return rawEvent.getClassification();
        return 0;
    }

    public PointerEventInfo(List pointers, PointerSource motionState) {
        MotionEvent rawEvent3;
        MotionEvent rawEvent4;
        this.pointers = pointers;
        this.motionState = motionState;
        if (motionState != null) {
            rawEvent3 = (MotionEvent) ((MessengerClientAdapter) motionState.adapter).secondary;
        }
        else {
            rawEvent3 = null;
        }
        // Button state and meta state are read, but their values are not kept.
        if (rawEvent3 != null) {
            rawEvent3.getButtonState();
        }
        PointerSource ms2 = this.motionState;
        if (ms2 != null) {
            rawEvent4 = (MotionEvent) ((MessengerClientAdapter) ms2.adapter).secondary;
        }
        else {
            rawEvent4 = null;
        }
        if (rawEvent4 != null) {
            rawEvent4.getMetaState();
        }
        PointerSource ms3 = this.motionState;
        MotionEvent rawEvent = null;
        if (ms3 != null) {
            rawEvent = (MotionEvent) ((MessengerClientAdapter) ms3.adapter).secondary;
        }
        int a4 = 0;
        // Pointers are scanned in order. The first one MotionUtils reports as primary gives 2, and
        // the first one reported as secondary gives 1; if none matches, the value is 3. For
        // example, with [neither, secondary] the result is 1.
        if (rawEvent == null) {
            a4 = 3;
            int n = pointers.size();
            int staff = 0;
            while (staff < n) {
                TimedValue s9 = (TimedValue) pointers.get(staff);
                if (MotionUtils.isPrimary(s9)) {
                    a4 = 2;
                    break;
                }
                if (MotionUtils.isSecondary(s9)) {
                    a4 = 1;
                    break;
                }
                ++staff;
            }
        }
        else {
            // ACTION_DOWN (0) and ACTION_POINTER_DOWN (5) map to 1. ACTION_UP (1) and
            // ACTION_POINTER_UP (6) map to 2. ACTION_MOVE (2) and ACTION_HOVER_MOVE (7) map to 3.
            // ACTION_HOVER_ENTER (9) maps to 4, ACTION_HOVER_EXIT (10) to 5 and ACTION_SCROLL (8)
            // to 6. Any other code, such as ACTION_CANCEL (3), leaves 0.
            int i6 = rawEvent.getActionMasked();
            if (i6 == 0) {
                a4 = 1;
            }
            else if (i6 != 1) {
                if (i6 != 2) {
                    if (i6 == 7) {
                        a4 = 3;
                    }
                    else if (i6 != 10) {
                        switch (i6) {
                            case 5:
                                a4 = 1;
                                break;
                            case 6:
                                a4 = 2;
                                break;
                            default:
                                switch (i6) {
                                    case 8:
                                        a4 = 6;
                                        break;
                                    case 9:
                                        a4 = 4;
                                        break;
                                }
                                break;
                        }
                    }
                    else {
                        a4 = 5;
                    }
                }
                else {
                    a4 = 3;
                }
            }
            else {
                a4 = 2;
            }
        }
        this.actionType = a4;
    }
}
