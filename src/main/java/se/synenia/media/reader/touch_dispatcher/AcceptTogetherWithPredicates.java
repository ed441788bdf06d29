/*
 * Action that adds the receiving view and removes each existing receiver that no predicate
 * accepts, so the view shares the gesture only with views that at least one predicate matches.
 */
package se.synenia.media.reader.touch_dispatcher;

import android.view.View;

import java.util.ArrayList;
import java.util.List;


public class AcceptTogetherWithPredicates implements Action {
    private TouchPredicate[] predicates;
    public AcceptTogetherWithPredicates(TouchPredicate... predicates) {
        this.predicates = predicates;
    }

    /**
     * With no predicates this returns false, so every existing receiver is removed.
     */
    private boolean allowed (View item) {
        for (TouchPredicate predicate: predicates) {
            if (predicate.apply(item)) {
                return true;
            }
        }
        return false;
    }

    private List<View> toRemove = new ArrayList<>();

    @Override public void perform (View receiverItem, List<View> receivers) {
        toRemove.clear();
        for (View view: receivers) {
            if (!allowed(view)) {
                toRemove.add(view);
            }
        }
        receivers.removeAll(toRemove);
        receivers.add(receiverItem);

    }
}
