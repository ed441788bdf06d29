/*
 * A callback that receives each margin-bearing view of a fragment with its index.
 */
package se.synenia.media.reader.model.articlereader;

import android.view.View;

/** Visits the views of a document fragment whose margins set the paragraph spacing. */
public interface OnMarginViewCallback {
    void onView(int index, View view);
}
