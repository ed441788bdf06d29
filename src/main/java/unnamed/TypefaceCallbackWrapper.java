/*
 * Wraps a FontCallback so that a newly delivered typeface is first written into a TextPaint
 * through FontApplier and then passed to the wrapped callback, while font size changes go straight
 * to the delegate.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class TypefaceCallbackWrapper extends FontCallback {
    public final FontApplier callbackHolder;
    public final Context context;
    public final FontCallback delegate;
    public final TextPaint textPaint;

    public TypefaceCallbackWrapper(FontApplier callbackHolder, Context context, TextPaint textPaint, FontCallback delegate) {
        this.callbackHolder = callbackHolder;
        this.context = context;
        this.textPaint = textPaint;
        this.delegate = delegate;
    }

    @Override
    public final void applyFontSize(int fontSize) {
        delegate.applyFontSize(fontSize);
    }

    @Override
    public final void applyTypeface(Typeface typeface, boolean synchronous) {
        Context context = this.context;
        TextPaint textPaint = this.textPaint;
        // The paint is updated first, and only then does the delegate receive the same typeface
        // and synchronous flag unchanged.
        callbackHolder.updateTextPaint(context, textPaint, typeface);
        delegate.applyTypeface(typeface, synchronous);
    }
}
