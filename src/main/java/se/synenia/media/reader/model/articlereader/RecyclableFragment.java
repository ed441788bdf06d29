/*
 * A two-call lifecycle that lets containers pass recycle and restore down to their children.
 */
package se.synenia.media.reader.model.articlereader;

/** A document fragment that holds live subscriptions: released while its page is recycled, taken up again on restore. */
public interface RecyclableFragment {
    void recycle();

    void restore();
}
