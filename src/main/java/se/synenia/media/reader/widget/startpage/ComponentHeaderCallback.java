/*
 * Hands a finished string back to a stored target, acting as both a done listener and a fetch
 * callback. The kind code only affects onDone; onFetched always passes the string to
 * CustomStringBuilder.Context.applyFetched.
 */
package se.synenia.media.reader.widget.startpage;

import unnamed.a15;

public final class ComponentHeaderCallback implements CustomStringBuilder.OnDoneListener, CustomStringBuilder.FetchCallback {
    public final Object target;
    public final int kind;

    public ComponentHeaderCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override // se.synenia.media.reader.widget.startpage.CustomStringBuilder.OnDoneListener
    public final void onDone(String str) {
        // Kind 0 sets the carousel header title, and every other kind sets the title-group builder
        // value. Both paths cast target to a15, so it must be one.
        switch (this.kind) {
            case 0:
                CarouselComponentKt$componentHeader$1$1.setHeaderTitle((a15) this.target, str);
                return;
            default:
                TitleGroupComponentKt$resolveComponentHeader$1$1.setBuilderValue((a15) this.target, str);
                return;
        }
    }

    @Override // se.synenia.media.reader.widget.startpage.CustomStringBuilder.FetchCallback
    public final void onFetched(String str) {
        // Ignores kind and casts target to CustomStringBuilder.Context, so this path needs an
        // instance built with such a target or the cast throws ClassCastException.
        CustomStringBuilder.Context.applyFetched((CustomStringBuilder.Context) this.target, str);
    }
}
