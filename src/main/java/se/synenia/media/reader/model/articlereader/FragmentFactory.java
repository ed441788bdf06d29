/*
 * A single-method factory, usable as a lambda, that turns one paragraph's markup and index into a
 * document fragment.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;

/** Builds the fragment of one paragraph of article text. */
@FunctionalInterface
public interface FragmentFactory {
    DocumentFragment create(String paragraphString, int paragraphIndex, Context context);
}
