/*
 * A document fragment that owns an ordered list of child fragments and forwards text-view visits
 * and recycle/restore calls to them. Children are appended with addFragment. containsFragment
 * searches the whole nested tree by identity. Margin visits are not forwarded, so a container
 * reports no margin views for itself or its children.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;

/** A fragment that holds the fragments of the content nodes nested under it. */
public abstract class FragmentContainer extends DocumentFragment implements RecyclableFragment {

    protected final Issue issue;
    protected final Article article;
    /**
     * Kept in insertion order, which is the order in which visits reach the children. getFragments
     * hands out this same list, so callers can change it.
     */
    protected final List<DocumentFragment> fragments = new ArrayList<>();
    /** The context of the last getView, null until then. */
    protected Context context = null;

    public FragmentContainer(Issue issue, Article article, int paragraphIndex) {
        super(paragraphIndex);
        this.issue = issue;
        this.article = article;
    }

    public boolean addFragment(DocumentFragment fragment) {
        return fragments.add(fragment);
    }

    /** True when fragment is a child of this container or of a container nested in it. */
    public boolean containsFragment(DocumentFragment fragment) {
        for (DocumentFragment child : fragments) {
            // Compares by reference, not equals, and recurses depth-first into nested containers.
            // For example, a paragraph inside an image container inside this one is found.
            if (child == fragment || (child instanceof FragmentContainer && ((FragmentContainer) child).containsFragment(fragment))) {
                return true;
            }
        }
        return false;
    }

    public List<DocumentFragment> getFragments() {
        return fragments;
    }

    @Override
    public void forEachTextView(Context context, OnTextViewCallback callback) {
        // The context is passed on unchanged, so a paragraph without a view builds one only when
        // the context is non-null.
        for (DocumentFragment fragment : fragments) {
            fragment.forEachTextView(context, callback);
        }
    }

    @Override
    public void forEachMarginView(Context context, OnMarginViewCallback callback) {
    }

    @Override
    public void recycle() {
        // Only children implementing RecyclableFragment are visited; nested containers pass the
        // call further down.
        for (DocumentFragment fragment : fragments) {
            if (fragment instanceof RecyclableFragment) {
                ((RecyclableFragment) fragment).recycle();
            }
        }
    }

    @Override
    public void restore() {
        for (DocumentFragment fragment : fragments) {
            if (fragment instanceof RecyclableFragment) {
                ((RecyclableFragment) fragment).restore();
            }
        }
    }
}
