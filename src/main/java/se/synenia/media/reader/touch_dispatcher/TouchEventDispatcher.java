/*
 * Routes one touch gesture from a root view to several views at once instead of a single target.
 * On ACTION_DOWN it walks the view tree, keeps the views that handle the down event or have click
 * listeners, and lets a ReceiverFilter decide how each joins the receiver list. Later events go to
 * that list, with coordinates mapped into each view's local space. It also tracks whether the
 * gesture can still be a click, runs long clicks after a timeout, delivers clicks on ACTION_UP and
 * sends ACTION_CANCEL to views dropped from the list. onTouchEvent expects a gesture's events in
 * order, starting with ACTION_DOWN.
 */
package se.synenia.media.reader.touch_dispatcher;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.media.reader.thread.Dispatch;

import timber.log.Timber;

public class TouchEventDispatcher {

    public interface ListItemRemovedListener<T> {
        void onItemRemoved (T item);
    }
    public interface OnViewCallback {
        void onView(MotionEvent ev, View view, float localX, float localY);
    }
    /**
     * ArrayList that reports each item to the listener before removing it;
     * clearWithoutNotification skips the reports. clazz lets removeAll and remove(Object) cast
     * untyped arguments before reporting them.
     */
    public static class ObservableList<T> extends ArrayList<T> {

        final Class<T> clazz;
        final ListItemRemovedListener<T> listener;

        public ObservableList(Class<T> clazz, ListItemRemovedListener<T> listener) {
            super();
            this.clazz = clazz;
            this.listener = listener;
        }

        private void clearWithoutNotification() {
            super.clear();
        }

        @Override
        public void clear () {
            if (listener != null) {
                for (T item : this) {
                    listener.onItemRemoved(item);
                }
            }
            super.clear();
        }

        @Override
        public T remove(int location) {
            // Out-of-range indexes and null items are not reported; super.remove still throws for
            // an index out of range.
            if (listener != null && location >= 0 && location < size()) {
                T item = get(location);
                if (item != null) {
                    listener.onItemRemoved(item);
                }
            }
            return super.remove(location);
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            if (listener != null) {
                // Reports each element of the argument that is an instance of clazz, whether or
                // not the list holds it.
                for (Object item: collection) {
                    if (clazz.isInstance(item)) {
                        listener.onItemRemoved(clazz.cast(item));
                    }
                }
            }
            return super.removeAll(collection);
        }

        @Override
        public boolean retainAll(Collection<?> collection) {
            if (listener != null) {
                for (T item: this) {
                    if (!collection.contains(item)) {
                        listener.onItemRemoved(item);
                    }
                }
            }
            return super.retainAll(collection);
        }

        @Override
        public boolean remove(Object object) {
            if (listener != null && object != null && clazz.isInstance(object)) {
                listener.onItemRemoved(clazz.cast(object));
            }
            return super.remove(object);
        }
    }
    
    public interface OnClickListener {
        /**
         * Called on {@link MotionEvent#ACTION_DOWN} for each receiving view that has this listener.
         */
        void onScreenPointerDown();

        /**
         * Called on {@link MotionEvent#ACTION_UP} if the follow up conditions are met.
         * <ul>
         *     <li>No drag has occurred</li>
         *     <li>A second pointer hasn't been added at any time</li>
         *     <li>The pointer is still inside the view</li>
         * </ul>
         * @param view The view that received the {@link MotionEvent#ACTION_DOWN}.
         * @param x The x coordinate of the {@link MotionEvent#ACTION_UP}, local to the view.
         * @param y The y coordinate of the {@link MotionEvent#ACTION_UP}, local to the view.
         */
        void onPointerUp(View view, float x, float y);
    }

    private Map<View, OnClickListener> onClickListeners = new HashMap<>();
    /**
     * Every removal through this list except clearWithoutNotification sends the view an
     * ACTION_CANCEL copied from currentDownEvent.
     */
    private final ObservableList<View> touchReceivers = new ObservableList<>(View.class, new ListItemRemovedListener<View>() {
        @Override public void onItemRemoved(View view) {
            MotionEvent cancelEvent = MotionEvent.obtain(currentDownEvent);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            dispatchToView(view, cancelEvent);
        }
    });

    public interface ReceiverFilter {
        void add(View view, List<View> receivers);
    }
    private ReceiverFilter receiverFilter;


    public TouchEventDispatcher(Context context, ReceiverFilter receiverFilter) {
        this.receiverFilter = receiverFilter;
        ViewConfiguration config = ViewConfiguration.get(context);
        float touchSlop = config.getScaledTouchSlop();
        // Stored squared so movement checks can compare dx*dx + dy*dy without a square root; a
        // slop of 8 px gives 64.
        touchSlopSq = touchSlop * touchSlop;
    }

    /**
     * toRetain is filled by retainTouchReceivers during a move dispatch and applied only after the
     * dispatch loop, because changing touchReceivers while it is iterated would throw
     * ConcurrentModificationException.
     */
    private final List<View> toRetain = new ArrayList<>();
    private final List<View> toRemove = new ArrayList<>();
    /**
     * Shared buffer for getLocationOnScreen; each call overwrites it, so it must be read before
     * the next call.
     */
    private final int[] locationOnScreen = {0, 0};
    private MotionEvent currentDownEvent;

    /**
     * Cleared by movement past the slop, a second pointer or a cancel, and set again only on
     * ACTION_DOWN; while false, neither long clicks nor clicks fire.
     */
    private boolean clickPossible = true;
    private float touchDownX;
    private float touchDownY;
    private boolean inActionMove = false;
    private boolean dispatching = false;
    private final float touchSlopSq;

    private Matrix tmpMatrix = new Matrix();
    private Matrix inverseMatrix = new Matrix();


    /**
     * dispatching is reset in finally so an exception thrown by a view cannot leave
     * retainTouchReceivers enabled.
     */
    private void dispatchEventToTouchReceivers(MotionEvent event) {
        try {
            dispatching = true;
            for (View view: touchReceivers) {
                dispatchToView(view, event);
            }
        } finally {
            dispatching = false;
        }
        if (!toRetain.isEmpty()) {
            doRetainTouchReceivers(event);
        }
    }

    /**
     * Reads a listener from the private ListenerInfo object of View by reflection, because View
     * has no public getter for its touch or long click listener. Any lookup failure is logged and
     * yields null, as does a view whose ListenerInfo is still null.
     */
    private <T> T getListener(View view, Class<T> clazz, String name) {
        try {
            Field mListenerInfoField = Class.forName("android.view.View").getDeclaredField("mListenerInfo");
            if (mListenerInfoField != null) {
                mListenerInfoField.setAccessible(true);
                Object mListenerInfo = mListenerInfoField.get(view);

                Field f = Class.forName("android.view.View$ListenerInfo").getDeclaredField(name);
                if (f != null && mListenerInfo != null) {
                    f.setAccessible(true);
                    return clazz.cast(f.get(mListenerInfo));
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException e) {
            Timber.w(e, "Could not read the listener %s", name);
        }
        return null;
    }
    private View.OnLongClickListener getOnLongClickListener(View view) {
        return getListener(view, View.OnLongClickListener.class, "mOnLongClickListener");
    }
    private View.OnTouchListener getOnTouchListener(View view) {
        return getListener(view, View.OnTouchListener.class, "mOnTouchListener");
    }

    private boolean dispatchToView(View view, MotionEvent event) {
        // Each view gets its own copy of the event, mapped by tmpMatrix from the coordinates of
        // the tree's root into the view's local space.
        MotionEvent translatedEvent = MotionEvent.obtain(event);
        tmpMatrix.reset();
        transformMatrixToLocal(view, tmpMatrix);
        translatedEvent.transform(tmpMatrix);
        // For a ViewGroup, onTouchEvent and its OnTouchListener are called directly instead of
        // dispatchTouchEvent, so the group does not forward the event to its children; children
        // under the pointer are receivers in their own right. The result is true if either of them
        // handled the event.
        if (view instanceof ViewGroup) {
            boolean result = view.onTouchEvent(translatedEvent);
            View.OnTouchListener touchListener = getOnTouchListener(view);
            if (touchListener != null) {
                if (touchListener.onTouch(view, translatedEvent)) {
                    result = true;
                }
            }
            return result;
        } else {
            return view.dispatchTouchEvent(translatedEvent);
        }
    }

    /**
     * Keeps only the views in toRetain. Each dropped view gets an ACTION_CANCEL copied from the
     * current event before retainAll takes it out of the list.
     */
    private void doRetainTouchReceivers (MotionEvent event) {
        toRemove.clear();
        for (View view: touchReceivers) {
            if (!toRetain.contains(view)) {
                toRemove.add(view);
            }
        }
        if (!toRemove.isEmpty()) {
            MotionEvent cancelEvent = MotionEvent.obtain(event);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            for (View view: toRemove) {
                dispatchToView(view, cancelEvent);
            }
        }
        touchReceivers.retainAll(toRetain);
        toRetain.clear();
        toRemove.clear();
    }

    private boolean hasClickListeners(View view) {
        // A view counts as clickable if it has a platform click listener or one registered through
        // addClickListener.
        return view.hasOnClickListeners() || onClickListeners.containsKey(view);
    }

    /**
     * Bounds are half-open, in screen pixels: a view at left 100 with width 50 contains x from 100
     * up to, but not including, 150.
     */
    private boolean isInsideView(View view, int[] viewLocationOnScreen, float touchX, float touchY) {
        int left = viewLocationOnScreen[0];
        int top = viewLocationOnScreen[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        return touchX >= left && touchX < right && touchY >= top && touchY < bottom;
    }

    /**
     * Handed to Dispatch with the long-press timeout on ACTION_DOWN. Each receiver that has a long
     * click listener gets onLongClick and is then removed, which sends it ACTION_CANCEL. Views are
     * collected first so the list does not change while it is iterated.
     */
    private final Runnable longClickJob = new Runnable() {
        List<View> toRemove = new ArrayList<>();
        @Override
        public void run() {
            // No long click once the gesture can no longer be a click.
            if (!clickPossible) return;
            toRemove.clear();
            for (View view: touchReceivers) {
                View.OnLongClickListener listener = getOnLongClickListener(view);
                if (listener != null) {
                    toRemove.add(view);
                    listener.onLongClick(view);
                }
            }
            touchReceivers.removeAll(toRemove);
        }
    };

    private Runnable currentLongClickJob = null;

    /**
     * Views registered here become candidates on ACTION_DOWN even if they do not handle the down
     * event, and they stay in the map until removeClickListener.
     */
    public void addClickListener (View view, OnClickListener listener) {
        onClickListeners.put(view, listener);
    }

    public boolean isClickPossible () {
        return clickPossible;
    }

    public void removeClickListener (View view) {
        onClickListeners.remove(view);
    }

    /**
     * Keeps only the given views as receivers of the current gesture.
     * The other receivers get a {@link MotionEvent#ACTION_CANCEL}.
     * May only be called while an {@link MotionEvent#ACTION_MOVE} is being dispatched.
     * @param views the array of views that should retain touch events.
     */
    public void retainTouchReceivers (View... views) {
        if (!inActionMove) {
            throw new IllegalStateException("Calling TouchEventDispatcher.retainTouchReceivers() only allowed during an ACTION_MOVE event.");
        }
        if (!dispatching) {
            throw new IllegalStateException("Calling TouchEventDispatcher.retainTouchReceivers() only allowed during dispatch of an ACTION_MOVE event.");
        }
        // A second call in the same dispatch replaces the first. Passing no views leaves toRetain
        // empty, which the dispatch treats as no request, so every receiver stays.
        toRetain.clear();
        Collections.addAll(toRetain, views);
    }

    /**
     * Visits views in pre-order, a parent before its children and children by index, so the filter
     * always sees an ancestor before its descendants. Only visible views that contain the raw
     * screen point are visited, and a view that fails either test hides its whole subtree. The
     * root itself is never passed to the callback.
     */
    private void traverseViewTree(MotionEvent ev,
                                  View rootView, View view,
                                  OnViewCallback listener) {
        float x = ev.getRawX();
        float y = ev.getRawY();
        if (view.getVisibility() == View.VISIBLE) {
            view.getLocationOnScreen(locationOnScreen);
            if (isInsideView(view, locationOnScreen, x, y)) {
                float localX = x - locationOnScreen[0];
                float localY = y - locationOnScreen[1];

                if (view != rootView) {
                    listener.onView(ev, view, localX, localY);
                }

                if (view instanceof ViewGroup) {
                    final ViewGroup viewGroup = (ViewGroup) view;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        traverseViewTree(ev, rootView, viewGroup.getChildAt(i), listener);
                    }
                }
            }
        }
    }

    /**
     * x and y are raw screen coordinates, compared with the down point to measure how far the
     * pointer has moved.
     */
    public void onTouchEvent(View rootView, MotionEvent ev) {
        float x = ev.getRawX();
        float y = ev.getRawY();

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopLongClick();
                // Set before the old receivers are cleared, so their cancel events copy this down
                // event; on the first gesture the list is empty and no cancel event is built.
                currentDownEvent = ev;
                touchDownX = x;
                touchDownY = y;
                touchReceivers.clear();
                clickPossible = true;

                traverseViewTree(ev, rootView, rootView, (motionEvent, view, localX, localY) -> {
                    // A view becomes a candidate if it handles the down event or has click
                    // listeners. Its own clickable and long-clickable flags are turned off, which
                    // leaves clicks to the ACTION_UP branch and long clicks to longClickJob.
                    if (dispatchToView(view, ev) || hasClickListeners(view)) {
                        view.setClickable(false);
                        view.setLongClickable(false);
                        receiverFilter.add(view, touchReceivers);
                    }
                });
                for (View receiver: touchReceivers) {
                    OnClickListener listener = onClickListeners.get(receiver);
                    if (listener == null) continue;
                    listener.onScreenPointerDown();
                }


                currentLongClickJob = longClickJob;
                Dispatch.after(ViewConfiguration.getLongPressTimeout()).main(currentLongClickJob);

                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    inActionMove = true;
                    float moveX = x - touchDownX;
                    float moveY = y - touchDownY;
                    // With touchSlopSq 64, a move of (5, 6) gives 61 and keeps the click possible,
                    // while (6, 6) gives 72 and rules out a click for the rest of the gesture.
                    if (moveX * moveX + moveY * moveY >= touchSlopSq) {
                        stopLongClick();
                        clickPossible = false;
                    }
                    // retainTouchReceivers is accepted only inside this dispatch, while
                    // inActionMove and dispatching are both true.
                    dispatchEventToTouchReceivers(ev);
                } finally {
                    inActionMove = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                clickPossible = false;
                dispatchEventToTouchReceivers(ev);
                break;
            case MotionEvent.ACTION_UP:
                stopLongClick();
                dispatchEventToTouchReceivers(ev);
                float totalMoveX = x - touchDownX;
                float totalMoveY = y - touchDownY;
                // A click needs the final point to be within the slop of the down point and
                // clickPossible to still be true.
                if (totalMoveX * totalMoveX + totalMoveY * totalMoveY < touchSlopSq && clickPossible) {
                    for (View view : touchReceivers) {
                        OnClickListener listener = onClickListeners.get(view);
                        // The pointer must still be inside the view. A listener from
                        // addClickListener is called instead of the view's own performClick.
                        if (!view.hasOnClickListeners() && listener == null) continue;
                        view.getLocationOnScreen(locationOnScreen);
                        if (isInsideView(view, locationOnScreen, ev.getRawX(), ev.getRawY())) {
                            float localX = ev.getRawX() - locationOnScreen[0];
                            float localY = ev.getRawY() - locationOnScreen[1];
                            if (listener != null) {
                                listener.onPointerUp(view, localX, localY);
                            } else {
                                view.performClick();
                            }
                        }
                    }
                }
                // clear without sending cancel events to the receivers
                touchReceivers.clearWithoutNotification();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                dispatchEventToTouchReceivers(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture can no longer produce a click or a long click.
                stopLongClick();
                clickPossible = false;
                dispatchEventToTouchReceivers(ev);
                break;
            default:
                // Other actions are only passed on to the receivers
                dispatchEventToTouchReceivers(ev);
                break;
        }

    }
    private void stopLongClick() {
        if (currentLongClickJob != null) {
            Dispatch.removeCallbacks(currentLongClickJob);
            currentLongClickJob = null;
        }
    }
    /**
     * Post-concatenates onto <code>matrix</code> the transform from the coordinates of
     * the root of the view tree to coordinates local to <code>view</code>.
     */
    private void transformMatrixToLocal(View view, Matrix matrix) {
        // Recurses to the topmost View ancestor first, so translations apply from the outside in:
        // each parent's scroll is added, then the view's left and top are subtracted. With a
        // topmost parent at 0,0 scrolled down by 200 and a child at top 50, root y 300 maps to
        // local y 450.
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            transformMatrixToLocal(parentView, matrix);
            matrix.postTranslate(parentView.getScrollX(), parentView.getScrollY());
        }
        matrix.postTranslate(-view.getLeft(), -view.getTop());
        Matrix viewMatrix = view.getMatrix();
        // For a view with rotation, scale or translation, the inverse of its matrix maps parent
        // space into the view's own space.
        if (!viewMatrix.isIdentity()) {
            viewMatrix.invert(inverseMatrix);
            matrix.postConcat(inverseMatrix);
        }
    }
}
