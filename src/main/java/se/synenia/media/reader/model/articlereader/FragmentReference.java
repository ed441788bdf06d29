/*
 * Base for fragments that show one media item by reference. It holds the issue, the article and
 * the reference string, and defines no getView of its own.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;

import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;

/** A fragment showing one media item of the article, named by its reference (media id or video hash). */
public abstract class FragmentReference extends DocumentFragment implements RecyclableFragment {

    protected final Issue issue;
    protected final Article article;
    protected final String reference;

    public FragmentReference(Issue issue, Article article, String reference, int paragraphIndex) {
        super(paragraphIndex);
        this.issue = issue;
        this.article = article;
        this.reference = reference;
        // Sets the readable flag to false, and forEachTextView reports nothing, so media items add
        // no text to visits.
        readable = false;
    }

    public String getReference() {
        return reference;
    }

    @Override
    public void forEachTextView(Context context, OnTextViewCallback callback) {
    }

    @Override
    public void forEachMarginView(Context context, OnMarginViewCallback callback) {
        // Its single view, at index 0, takes part in paragraph spacing.
        callback.onView(0, getView(context));
    }

    /**
     * Recycle and restore do nothing here; a subclass holding subscriptions may override them.
     */
    @Override
    public void recycle() {
    }

    @Override
    public void restore() {
    }
}
