/*
 * Holds one paragraph's parsed text and its type, maps the type to a reader style, and builds its
 * text view on the first getView. The view is created once and reused, so every later getView
 * returns the same instance whatever context is passed. Both visit methods report this single view
 * at index 0.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.text.HtmlCompat;

import se.synenia.media.reader.model.ReaderParagraphStyle;
import se.synenia.media.reader.widget.ReaderTextView;

/** One paragraph of article text (HTML markup), shown in one text view styled by its type. */
public class FragmentParagraph extends DocumentFragment {

    protected final ParagraphType type;
    protected final Spanned text;
    private ReaderTextView textView = null;

    public FragmentParagraph(ParagraphType type, String text, int paragraphIndex) {
        super(paragraphIndex);
        this.type = type;
        // Parsed once in legacy mode, which separates block elements with blank lines; the raw
        // markup is not kept.
        this.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
        // Derived from the enum name, so any type whose name starts with HEADING counts. For
        // example, HEADING3 is a heading and BODY is not.
        heading = type.name().startsWith("HEADING");
        byline = type == ParagraphType.BYLINE;
        vignette = type == ParagraphType.VIGNETTE;
    }

    public ParagraphType getType() {
        return type;
    }

    public Spanned getText() {
        return text;
    }

    public ReaderParagraphStyle getStyle() {
        // Types without a case here, BODY included, fall back to the BODY style.
        switch (type) {
            case HEADING1: return ReaderParagraphStyle.HEADLINE_1;
            case HEADING2: return ReaderParagraphStyle.HEADLINE_2;
            case HEADING3: return ReaderParagraphStyle.HEADLINE_3;
            case HEADING4: return ReaderParagraphStyle.HEADLINE_4;
            case HEADING5: return ReaderParagraphStyle.HEADLINE_5;
            case HEADING6: return ReaderParagraphStyle.HEADLINE_6;
            case LEAD: return ReaderParagraphStyle.LEAD;
            case BYLINE: return ReaderParagraphStyle.BYLINE;
            case VIGNETTE: return ReaderParagraphStyle.VIGNETTE;
            case QUOTE: return ReaderParagraphStyle.QUOTE;
            case CAPTION: return ReaderParagraphStyle.CAPTION;
            default: return ReaderParagraphStyle.BODY;
        }
    }

    @Override
    public View getView(Context context) {
        // Only the first call's context is used; later calls return the cached view even with a
        // different context.
        if (textView == null) {
            textView = new ReaderTextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setParagraphIndex(getParagraphIndex());
            textView.setSpanned(text);
        }
        return textView;
    }

    /** Without a context, a view not made yet is handed on as null. */
    @Override
    public void forEachTextView(Context context, OnTextViewCallback callback) {
        if (textView == null && context != null) {
            getView(context);
        }
        callback.onTextView(0, text, getStyle(), textView);
    }

    @Override
    public void forEachMarginView(Context context, OnMarginViewCallback callback) {
        // Unlike forEachTextView, this builds the view whenever it is missing, whatever the
        // context.
        callback.onView(0, getView(context));
    }
}
