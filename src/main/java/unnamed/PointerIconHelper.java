/*
 * Sets a view's pointer icon from a spec. A SystemPointerIcon uses its own type, while null or any
 * other spec uses system icon type 1000.
 */
package unnamed;

import android.content.Context;
import android.view.PointerIcon;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PointerIconHelper {
    public static final PointerIconHelper INSTANCE = new PointerIconHelper();

    public final void setPointerIcon(@NotNull View view, @Nullable PointerIconSpec iconSpec) {
        Context context = view.getContext();
        PointerIcon systemIcon = iconSpec instanceof SystemPointerIcon ? PointerIcon.getSystemIcon(context, ((SystemPointerIcon) iconSpec).type) : PointerIcon.getSystemIcon(context, 1000);
        // Skips the setter when the view already shows an equal icon.
        if (Intrinsics.areEqual(view.getPointerIcon(), systemIcon)) {
            return;
        }
        view.setPointerIcon(systemIcon);
    }
}
