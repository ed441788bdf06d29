/*
 * Decides how each view found under the pointer joins the receiver list by choosing one Action for
 * it: the one registered for its id, else the first registered type it is an instance of, else the
 * default. Once a view marked as intercepting has been handled, later views in the same pass are
 * skipped until the list is empty again.
 */
package se.synenia.media.reader.touch_dispatcher;

import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


public class DefaultReceiverFilter implements TouchEventDispatcher.ReceiverFilter {
    private final Action defaultAction;
    /**
     * A later registration for the same id replaces the earlier one.
     */
    private final SparseArray<Action> idBasedActions = new SparseArray<>();
    /**
     * Kept in registration order and searched first match first, so an earlier, broader type wins
     * over a later, narrower one.
     */
    private final List<Pair<Class, Action>> typeBasedActions = new ArrayList<>();
    private final Set<Integer> interceptingIds = new HashSet<>();
    /**
     * Matched against view.getClass() exactly, so unlike typeBasedActions a subclass does not
     * match.
     */
    private final Set<Class> interceptingTypes = new HashSet<>();
    private boolean intercepting = false;


    public DefaultReceiverFilter(StandardAction defaultAction) {
        this.defaultAction = defaultAction.action;
    }

    public void actionForIds (Action action, int... ids) {
        for (int id: ids) {
            idBasedActions.put(id, action);
        }
    }

    public void actionForIds (StandardAction action, int... ids) {
        actionForIds(action.action, ids);
    }

    public void actionForTypes (Action action, Class... types) {
        for (Class type: types) {
            typeBasedActions.add(new Pair<>(type, action));
        }
    }

    public void actionForTypes (StandardAction action, Class... types) {
        actionForTypes(action.action, types);
    }

    public void acceptTogetherWith (int id, TouchPredicate... predicates) {
        actionForIds(new AcceptTogetherWithPredicates(predicates), id);
    }

    public void acceptTogetherWith (Class type, TouchPredicate... predicates) {
        actionForTypes(new AcceptTogetherWithPredicates(predicates), type);
    }

    private Action findActionForView(View view) {
        for (Pair<Class, Action> pair: typeBasedActions) {
            if (pair.first.isInstance(view)) {
                return pair.second;
            }
        }
        return null;
    }

    @Override
    public void add(View view, List<View> receivers) {
        // An empty list means a new pass, so interception from the last gesture is dropped; it
        // also resets if the actions so far have left the list empty.
        if (receivers.isEmpty()) {
            intercepting = false;
        }
        if (!intercepting) {
            Action action = idBasedActions.get(view.getId());
            if (action == null) {
                action = findActionForView(view);
            }
            if (action == null) {
                action = defaultAction;
            }
            if (action != null) {
                action.perform(view, receivers);
            }
            // Set only after the view's own action has run, so the intercepting view itself is
            // still handled.
            if (interceptingIds.contains(view.getId()) ||
                    interceptingTypes.contains(view.getClass())) {
                intercepting = true;
            }
        }
    }

    public void setInterceptingIds(int... ids) {
        for (int id: ids) {
            interceptingIds.add(id);
        }
    }

    public void setInterceptingTypes(Class... types) {
        for (Class type: types) {
            interceptingTypes.add(type);
        }
    }
}
