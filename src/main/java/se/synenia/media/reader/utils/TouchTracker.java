/*
 * Turns a view's MotionEvents into a running scroll offset. onTouchEvent moves a
 * MotionTrackingVector per pointer id to each event's positions, and the scroll is then the
 * committed scroll plus the average movement of the pointers down. Whenever the set of pointers
 * changes, the scroll so far is committed and every pointer restarts, so the average starts again
 * from zero. Listeners are called only after this state is updated, so they read the new scroll
 * and pointers. The scroll point is one shared object that reset() zeroes.
 */
package se.synenia.media.reader.utils;

import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Follows the pointers of a touch gesture on a view and the scroll they make: the movement of their
 * centre since the gesture began. Fingers going down or up during the gesture do not make the scroll
 * jump; pinch gestures read the pointers' start and current positions.
 */
public class TouchTracker {

    /**
     * Told about the gesture, after the tracker has taken the event in.
     */
    public interface Listener {
        void onPointerDown(TouchTracker touchTracker, int pointerIndex);

        void onPointerMove(TouchTracker touchTracker, int pointerIndex);

        void onPointerUp(TouchTracker touchTracker, int pointerIndex);

        void onScrollDeltaChanged(TouchTracker touchTracker, ViewUtils.Point scrollDelta);
    }

    private final View view;
    /** The pointers down, by pointer id, in the order they went down. */
    private final Map<Integer, MotionTrackingVector> pointers = new LinkedHashMap<>();
    /** The scroll made by the sets of pointers before the current one. */
    private final ViewUtils.Point committedDelta = new ViewUtils.Point();
    private final ViewUtils.Point scrollDelta = new ViewUtils.Point();

    public TouchTracker(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * Listeners are passed per call rather than stored, so each caller decides who hears each
     * event. The indexes handed to them index into event, not into the map of pointers.
     */
    public void onTouchEvent(MotionEvent event, Listener... listeners) {
        int actionIndex = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                updatePositions(event);
                // Commits the scroll from the last move before the set of pointers changes.
                commitDelta();
                pointers.put(event.getPointerId(actionIndex), new MotionTrackingVector(event.getX(actionIndex), event.getY(actionIndex)));
                // Example: one finger has moved +10 in x when a second goes down. The 10 is
                // committed and both pointers restart, so the next move reports 10 plus the new
                // average, instead of falling to (10 + 0) / 2 = 5.
                restartPointers();
                for (Listener listener : listeners) {
                    listener.onPointerDown(this, actionIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                updatePositions(event);
                updateScrollDelta();
                // onPointerMove is called once per pointer in the event, by event index, and the
                // scroll is reported once after all of them.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    for (Listener listener : listeners) {
                        listener.onPointerMove(this, i);
                    }
                }
                for (Listener listener : listeners) {
                    listener.onScrollDeltaChanged(this, scrollDelta);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                // The lifted pointer's last position counts towards the scroll before that scroll
                // is committed and the pointer dropped. ACTION_UP removes the last pointer, so
                // isDragging then reads false.
                updatePositions(event);
                updateScrollDelta();
                commitDelta();
                pointers.remove(event.getPointerId(actionIndex));
                restartPointers();
                for (Listener listener : listeners) {
                    listener.onPointerUp(this, actionIndex);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel drops all pointers at once. The scroll from the last move stays in
                // committedDelta, and listeners hear onPointerUp with the event's action index.
                commitDelta();
                pointers.clear();
                for (Listener listener : listeners) {
                    listener.onPointerUp(this, actionIndex);
                }
                break;
            }
        }
    }

    private void updatePositions(MotionEvent event) {
        for (int i = 0; i < event.getPointerCount(); i++) {
            // Only pointers already in the map are moved, so on a down event the new pointer is
            // skipped here and added afterwards at its own position.
            MotionTrackingVector pointer = pointers.get(event.getPointerId(i));
            if (pointer != null) {
                pointer.moveTo(event.getX(i), event.getY(i));
            }
        }
    }

    /** The committed scroll plus the movement of the pointers' centre since they began. */
    private void updateScrollDelta() {
        // Example: pointers moved (+10, 0) and (+20, +6) with a committed scroll of (5, 5). Their
        // average (15, 3) gives a scroll of (20, 8). With no pointers down, the scroll equals the
        // committed one.
        double dx = 0;
        double dy = 0;
        int n = pointers.size();
        if (n > 0) {
            for (MotionTrackingVector pointer : pointers.values()) {
                dx += pointer.getEndPos().x - pointer.getStartPos().x;
                dy += pointer.getEndPos().y - pointer.getStartPos().y;
            }
            dx /= n;
            dy /= n;
        }
        scrollDelta.set(committedDelta.x + dx, committedDelta.y + dy);
    }

    private void commitDelta() {
        committedDelta.set(scrollDelta);
    }

    private void restartPointers() {
        for (MotionTrackingVector pointer : pointers.values()) {
            pointer.restart();
        }
    }

    public int countPointersDown() {
        return pointers.size();
    }

    /**
     * Copies the pointers down, in the order they went down, into out (as many as fit).
     */
    public void getPointersDown(MotionTrackingVector[] out) {
        int i = 0;
        for (MotionTrackingVector pointer : pointers.values()) {
            if (i >= out.length) {
                break;
            }
            // Null slots are filled with new vectors and existing ones are overwritten, so callers
            // can reuse one array per frame. Slots past the pointer count keep their old content.
            if (out[i] == null) {
                out[i] = new MotionTrackingVector();
            }
            out[i].set(pointer);
            i++;
        }
    }

    /**
     * The scroll of the gesture so far; the tracker keeps updating the returned point.
     */
    public ViewUtils.Point getScrollDelta() {
        // The same instance is returned every time, so holders see later updates and must copy it
        // to keep a value.
        return scrollDelta;
    }

    public boolean isDragging() {
        return !pointers.isEmpty();
    }

    /**
     * Forgets the scroll made so far, e.g. once the owner has added it to its position.
     */
    public void reset() {
        committedDelta.set(0, 0);
        scrollDelta.set(0, 0);
        // Restarting the pointers as well means a gesture in progress continues from zero, not
        // from its movement so far.
        restartPointers();
    }
}
