/*
 * Built-in Actions a filter can apply to a view found under the pointer: IGNORE leaves the
 * receiver list unchanged and ACCEPT appends the view after the current receivers. Each constant
 * exposes its Action through the action field.
 */
package se.synenia.media.reader.touch_dispatcher;

import android.view.View;

import java.util.List;

public enum StandardAction {
    IGNORE (StandardAction::doNothing),
    ACCEPT (StandardAction::appendView),
    /**
     * Replaces the entire receiver list with the view.
     */
    STEAL_FROM_PARENTS (StandardAction::replaceWithView);

    public final Action action;

    StandardAction(Action action) {
        this.action = action;
    }
    private static void appendView(View sender, List<View> receivers) {
        receivers.add(sender);
    }
    private static void replaceWithView(View sender, List<View> receivers) {
        receivers.clear();
        receivers.add(sender);
    }
    private static void doNothing(View sender, List<View> receivers) {}

}
