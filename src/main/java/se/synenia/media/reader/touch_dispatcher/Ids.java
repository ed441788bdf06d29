/*
 * TouchPredicate that accepts a view whose id is one of the ids given to the constructor; repeated
 * ids collapse in the set.
 */
package se.synenia.media.reader.touch_dispatcher;

import android.view.View;

import java.util.HashSet;
import java.util.Set;


public class Ids implements TouchPredicate<View> {
    private final Set<Integer> ids = new HashSet<>();
    public Ids(int... ids) {
        for (int id: ids) {
            this.ids.add(id);
        }
    }

    @Override
    public boolean apply(View view) {
        return ids.contains(view.getId());
    }
}
