/*
 * Base class for one piece of an article: subclasses build the views and walk their text views
 * through forEachTextView, and this class does the shared work on top of that walk. applySettings
 * styles each text view, rewrites the text's typeface spans to the chosen typeface, turns plain
 * URL spans into PrenlyUrlSpan and records their ranges. It then trims surrounding whitespace and
 * sets the text. initTextViews, setParagraphSpacing and getConcatenatedText reuse the same walk.
 * Each fragment also carries two paragraph indexes, one fixed at construction and one that can be
 * changed later.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderParagraphStyle;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.widget.ReaderTextView;

public abstract class DocumentFragment {

    /**
     * Acceptor that accepts anything.
     */
    private static final SpanFilter ACCEPT_ALL_SPAN_FILTER = span -> true;

    /**
     * @param readable true if this document fragment contains text.
     */
    protected boolean readable = true;

    /**
     * @param byline   true if this document fragment is a byline.
     */
    protected boolean byline;

    /**
     * @param heading  true if this document fragment should be formatted as a heading.
     */
    protected boolean heading;

    /**
     * @param vignette true if this document fragment should be formatted as a vignette.
     */
    protected boolean vignette;

    // The index of this fragment in the original articles list of fragments before any modifications.
    private int originalParagraphIndex;

    // The index of this fragment, if article is transformed. Otherwise the same as originalParagraphIndex.
    private int paragraphIndex;

    /**
     * Every URL span seen by applySettings, mapped to its start and end offsets. The offsets are
     * taken before trimming, so they count any leading whitespace. Entries build up over repeated
     * calls and are never removed here.
     */
    private final Map<URLSpan, int[]> urlSpans = new HashMap<>();

    public DocumentFragment() {
        // A fragment built this way starts with both paragraph indexes at 0.
        this(0);
    }

    public DocumentFragment(int paragraphIndex) {
        originalParagraphIndex = paragraphIndex;
        this.paragraphIndex = paragraphIndex;
    }

    public void applySettings(final Context context, final ReaderSettingsValues settings) {
        // A null callback means no per-view hook runs after styling.
        applySettings(context, settings, null);
    }

    public void applySettings(final Context context, final ReaderSettingsValues settings, final OnTextViewCallback callback) {
        // Each text view reported by the subclass is styled on its own, so a fragment with several
        // text views gets the settings applied to each.
        forEachTextView(context, (index, span, style, textView) -> applyTextViewSettings(
            DocumentFragment.this,
            settings,
            callback,
            index,
            span,
            style,
            textView
        ));
    }

    private static void applyTextViewSettings(final DocumentFragment documentFragment,
                                              final ReaderSettingsValues settings,
                                              final OnTextViewCallback callback,
                                              final int index,
                                              final Spanned span,
                                              final ReaderParagraphStyle style,
                                              final ReaderTextView textView) {

        // The paragraph style runs first and the display mode's foreground colour is set after it,
        // so that colour wins over any colour the style sets.
        style.apply(textView, settings);
        textView.setTextColor(settings.displayMode.getColor(DisplayMode.ColorType.foregroundColor, textView.getContext()));

        // Apply font spans
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(span);
        // Works on a new builder holding a copy of the text and its spans, so the span given by
        // the subclass is not changed. Asking for Object.class returns every span in the whole
        // range.
        Object[] spans = spanBuilder.getSpans(0, spanBuilder.length(), Object.class);
        for (Object spanObject : spans) {
            int start = spanBuilder.getSpanStart(spanObject);
            int end = spanBuilder.getSpanEnd(spanObject);
            int flags = spanBuilder.getSpanFlags(spanObject);
            if (spanObject instanceof TypefaceSpan) {
                // Replace stored spans with generic spans
                spanBuilder.removeSpan(spanObject);
                // The replacement keeps the old range and flags; only the typeface changes to the
                // one in the settings.
                spanBuilder.setSpan(new TypefaceSpan(settings.typeface), start, end, flags);
            } else if (spanObject instanceof URLSpan) {
                // Replace plain URL spans with PrenlyUrlSpan
                URLSpan urlSpan = (URLSpan)spanObject;
                if (!(urlSpan instanceof PrenlyUrlSpan)) {
                    spanBuilder.removeSpan(urlSpan);
                    urlSpan = new PrenlyUrlSpan(urlSpan.getURL());
                    spanBuilder.setSpan(urlSpan, start, end, flags);
                }
                // Recorded whether the span was just replaced or was already a PrenlyUrlSpan, so
                // the map also covers spans converted by an earlier call.
                documentFragment.urlSpans.put(urlSpan, new int[]{start, end});
            }
        }

        // trimSpannable edits spanBuilder in place and returns it, so the callback below receives
        // the trimmed text. The ellipsis is updated only after the new text is set.
        textView.setSpanned(documentFragment.trimSpannable(spanBuilder));
        textView.updateCustomEllipsize();

        if (callback != null) {
            callback.onTextView(index, spanBuilder, style, textView);
        }
    }

    /**
     * Removes leading and trailing whitespace while keeping the spans on what remains. For "  ab
     * " it finds start 2 and end 3. After removing the two leading characters the builder reads
     * "ab  ", end becomes 1, then 2 as an exclusive bound, and deleting from 2 leaves "ab".
     */
    private SpannableStringBuilder trimSpannable(final SpannableStringBuilder spannableStringBuilder) {
        final String str = spannableStringBuilder.toString();

        int start = 0;
        for (; start < str.length() && Character.isWhitespace(str.charAt(start)); start++);
        int end = str.length() - 1;
        for (; end >= 0 && Character.isWhitespace(str.charAt(end)); end--);
        // Shifts end so it indexes the same character once the leading whitespace is gone.
        end -= start;
        spannableStringBuilder.delete(0, start);
        // For all-whitespace text, such as three spaces, end becomes -4 and then -3. The first
        // delete already emptied the builder, so the second delete is skipped. Empty input deletes
        // nothing.
        if (++end >= 0) {
            spannableStringBuilder.delete(end, spannableStringBuilder.length());
        }

        return spannableStringBuilder;
    }

    public SpannableStringBuilder getConcatenatedText(final Context context) {
        // Every text view's text is kept.
        return getConcatenatedText(context, ACCEPT_ALL_SPAN_FILTER);
    }

    public int getOriginalParagraphIndex() {
        return originalParagraphIndex;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public Map<URLSpan, int[]> getUrlSpans() {
        return urlSpans;
    }

    public void initTextViews(final Context context, final Reader reader) {
        // Binds every text view to the reader; like the other walks, this reaches only the views
        // the subclass reports.
        forEachTextView(context, (index, span, style, textView) -> textView.init(reader));
    }

    public boolean isByline() {
        return byline;
    }

    public boolean isHeading() {
        return heading;
    }

    public boolean isReadable() {
        return readable;
    }

    public boolean isVignette() {
        return vignette;
    }

    public void setOriginalParagraphIndex(int originalParagraphIndex) {
        this.originalParagraphIndex = originalParagraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public void setParagraphSpacing(Context context, int topMargin, int bottomMargin) {
        forEachTextView(context, (index, span, style, textView) -> {
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // Views whose layout params carry no margins are left as they are. Left and right
            // margins are kept, and only top and bottom are replaced.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, topMargin, marginLayoutParams.rightMargin, bottomMargin);
                textView.setLayoutParams(marginLayoutParams);
            }

        });
    }

    public abstract View getView(final Context context);
    /**
     * Every shared operation in this class goes through this walk, so a subclass must report each
     * of its text views here, with its text and paragraph style.
     */
    public abstract void forEachTextView(final Context context, final OnTextViewCallback callback);
    public abstract void forEachMarginView(final Context context, final OnMarginViewCallback callback);

    public SpannableStringBuilder getConcatenatedText(final Context context, final SpanFilter acceptor) {
        final List<Spanned> acceptedText = new ArrayList<>();
        // The filter receives each text view's whole Spanned text, not a single span. Accepted
        // texts are joined in walk order with no separator added.
        forEachTextView(context, (index, span, style, textView) -> collectAcceptedText(acceptor, acceptedText, index, span, style, textView));
        Spanned[] spanned = acceptedText.toArray(new Spanned[acceptedText.size()]);

        return new SpannableStringBuilder(TextUtils.concat(spanned));
    }

    private static void collectAcceptedText(final SpanFilter acceptor, final List<Spanned> acceptedText, int index, Spanned span, ReaderParagraphStyle style, ReaderTextView textView) {
        if (acceptor.accept(span)) {
            acceptedText.add(span);
        }
    }

    @FunctionalInterface
    public interface SpanFilter {
        /**
         * Returns true to keep the given text in the result of getConcatenatedText.
         */
        boolean accept(final Object spanObject);
    }
}
