/*
 * Answers a layout direction and a size for one owner, chosen by kind: kind 0 casts the owner to
 * ns3 and any other kind casts it to AndroidComposeView, on each call.
 */
package unnamed;

import androidx.compose.ui.platform.AndroidComposeView;

public final class LayoutInfoProvider extends LayoutInfoBase {
    public final int kind;
    public final Object owner;

    /**
     * The owner's type is checked only when a getter runs, so a mismatch shows up there as a
     * ClassCastException.
     */
    public LayoutInfoProvider(Object owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final LayoutDirection getLayoutDirection2() {
        switch (this.kind) {
            case 0:
                return ((ns3) this.owner).getLayoutDirection();
            default:
                return ((AndroidComposeView) this.owner).getLayoutDirection_2();
        }
    }

    @Override
    public final int getSize() {
        switch (this.kind) {
            case 0:
                return ((ns3) this.owner).R();
            default:
                return ((AndroidComposeView) this.owner).getRoot().Q.p.k;
        }
    }
}
