/*
 * Base for a media item made of child fragments, such as an image and its caption. It lays out the
 * children that pass the subclass's fragmentFilter in a vertical, horizontally centred
 * LinearLayout. The layout is created once and refilled on every getView call. The full-screen
 * variant gives images a fixed height and limits paragraph text to two lines. Each child view
 * routes its taps to a listener that the slideshow adapter installs. Settings and text-view walks
 * are passed on to every child, whether or not it is shown.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import se.synenia.media.reader.R;
import se.synenia.media.reader.model.ReaderParagraphStyle;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.media.reader.widget.ReaderTextView;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;

public abstract class FragmentMediaItemContainer extends FragmentContainer {
    /**
     * Reused across getView calls; only its children are replaced.
     */
    private LinearLayout view = null;
    /**
     * Stays null until setItemClickListener is called, and taps are ignored until then.
     */
    private View.OnClickListener itemClickListener = null;

    public FragmentMediaItemContainer(Issue issue, Article article, int paragraphIndex) {
        super(issue, article, paragraphIndex);
    }

    private LinearLayout.LayoutParams imageReferenceLayoutParams(boolean forFullScreen) {
        if (forFullScreen) {
            return new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int)context.getResources().getDimension(R.dimen.article_document_fragment_media_container_image_height)
            );
        }
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
    }

    private LinearLayout.LayoutParams paragraphLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // The same 10 dp margin is used on all four sides of a caption.
        int padding = ViewUtils.dpToPx(10);
        layoutParams.setMargins(padding, padding, padding, padding);

        return layoutParams;
    }

    private static void notifyItemClicked(FragmentMediaItemContainer container, View clickedView) {
        if (container.itemClickListener != null) {
            // The listener gets the child view that was tapped, not this container's layout.
            View.OnClickListener onClickListener = container.itemClickListener;
            onClickListener.onClick(clickedView);
        }
    }

    @Override
    public void applySettings(Context context, ReaderSettingsValues settings, OnTextViewCallback callback) {
        super.applySettings(context, settings, callback);

        for (DocumentFragment fragment : fragments) {
            // Every child gets the same settings and callback, including children hidden by
            // fragmentFilter.
            fragment.applySettings(context, settings, callback);
        }
    }

    /**
     * Decides which children getView shows; children it rejects are still styled and walked.
     */
    public abstract boolean fragmentFilter(DocumentFragment documentFragment);

    @Override
    public void forEachTextView(Context context, OnTextViewCallback callback) {
        // Visits the children's text views in list order, so text views of hidden children are
        // included as well.
        for (DocumentFragment fragment : fragments) {
            fragment.forEachTextView(context, callback);
        }
    }

    public FragmentParagraph getCaptionFragment() {
        // The first paragraph in list order is the caption, even if fragmentFilter hides it.
        for (DocumentFragment fragment : fragments) {
            if (fragment instanceof FragmentParagraph) {
                return (FragmentParagraph) fragment;
            }
        }
        return null;
    }

    public FragmentReference getReferenceFragment() {
        // The first reference child in list order, or null when there is none.
        for (DocumentFragment fragment : fragments) {
            if (fragment instanceof FragmentReference) {
                return (FragmentReference) fragment;
            }
        }
        return null;
    }

    @Override
    public View getView(Context context) {
        return getView(context, false);
    }

    public View getView(final Context context, boolean forFullScreen) {
        // Kept so later layout-param building can read resources.
        this.context = context;

        if (view == null) {
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            view.setLayoutParams(layoutParams);
        }

        // Clears the children from the previous build, so each child view is free to be added
        // again.
        view.removeAllViews();

        for (DocumentFragment fragment : fragments) {
            if (fragmentFilter(fragment)) {
                View fragmentView = fragment.getView(context);
                if (fragment instanceof FragmentParagraph) {
                    FragmentParagraph paragraph = (FragmentParagraph)fragment;

                    if (forFullScreen) {
                        // Only captions are limited to two lines in full screen; building normally
                        // later does not undo a limit set earlier.
                        paragraph.forEachTextView(context, (index, span, style, textView) -> limitMaxLines(index, span, style, textView));
                    }
                    view.addView(fragmentView, paragraphLayoutParams());
                } else if (fragment instanceof FragmentImageReference) {
                    view.addView(fragmentView, imageReferenceLayoutParams(forFullScreen));
                } else {
                    view.addView(fragmentView);
                }

                // Set on each shown child at every build, replacing that child's earlier listener.
                fragmentView.setOnClickListener(v -> notifyItemClicked(FragmentMediaItemContainer.this, v));
            }
        }

        return view;
    }

    /**
     * Has the text-view callback's parameters so it can be passed to forEachTextView; only the
     * text view is used.
     */
    private static void limitMaxLines(int index, Spanned span, ReaderParagraphStyle style, ReaderTextView textView) {
        textView.setMaxLines(2);
        // Runs after the line limit changes so the custom ellipsis matches the new limit.
        textView.updateCustomEllipsize();
    }

    /**
     * Takes effect for views already built as well, because each tap reads the field when it
     * happens.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
