/*
 * Transition listener that runs the stored action every time a transition ends. The start, cancel,
 * pause and resume callbacks do nothing.
 */
package unnamed;

import androidx.transition.Transition;

public final class TransitionEndRunnable implements TransitionCallback {

    public final Runnable action;

    public TransitionEndRunnable(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
    }

    @Override
    public final void onTransitionResume() {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        action.run();
    }

    @Override
    public final void onTransitionPause() {
    }

}
