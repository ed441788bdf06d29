/*
 * Delays a visible-index computation until invoke is called. It holds a layout receiver, an
 * argument, and a kind code that chooses the inline or the multi-line grid variant.
 */
package se.synenia.media.reader.widget.startpage;

import unnamed.InlineLayoutContext;
import unnamed.LayoutContext;
import unnamed.MultiLineLayoutContext;
import unnamed.ZeroArgFunction;
import unnamed.u54;

public final class ComponentSupplier implements ZeroArgFunction {
    public final u54 argument;
    public final LayoutContext receiver;
    public final int kind;

    public ComponentSupplier(LayoutContext receiver, u54 argument, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override // unnamed.ZeroArgFunction
    public final Object invoke() {
        // Kind 0 casts the receiver to InlineLayoutContext, and any other kind casts it to
        // MultiLineLayoutContext. The receiver's concrete type must therefore match the kind, or
        // the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                return WebContentComponentKt$RenderItemsInlineLayout$3$1.computeVisibleItemIndices((InlineLayoutContext) this.receiver, this.argument);
            default:
                return WebContentComponentKt$RenderItemsMultiLineLayout$1$3$1.computeVisibleGridIndices((MultiLineLayoutContext) this.receiver, this.argument);
        }
    }
}
