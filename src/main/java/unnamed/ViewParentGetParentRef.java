/*
 * Wraps ViewParent.getParent as a one-argument function object, with GET_PARENT as the shared
 * instance.
 */
package unnamed;

import android.view.ViewParent;

public final class ViewParentGetParentRef extends MethodReferenceBase implements ArgAction {
    public static final ViewParentGetParentRef GET_PARENT = new ViewParentGetParentRef(1, ViewParent.class, "getParent", "getParent()Landroid/view/ViewParent;", 0);

    public ViewParentGetParentRef(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object viewParent) {
        // An argument that is not a ViewParent fails the cast with ClassCastException.
        return ((ViewParent) viewParent).getParent();
    }
}
