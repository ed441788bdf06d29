package se.synenia.media.reader.touch_dispatcher;

import android.view.View;

import java.util.List;

/**
 * What a {@link DefaultReceiverFilter} does with a view that can receive the gesture: it edits the
 * list of receivers (adds the view, replaces the others, or leaves the list as it is).
 */
public interface Action {
    void perform(View receiverItem, List<View> receivers);
}
