/*
 * Passing false only clears system UI flag 16. Passing true clears one window flag, adds the
 * Integer.MIN_VALUE window flag, then sets flag 16.
 */
package unnamed;

import android.view.Window;

public final class StatusBarWindowHelper extends InsetsControllerBase {
    public StatusBarWindowHelper(Window window, Logger2 logger2) {
        super(window, logger2);
    }

    @Override
    public final void setDrawsBehindStatusBar(boolean z) {
        if (!z) {
            unsetSystemUiFlag(16);
            return;
        }
        Window window = this.window;
        window.clearFlags(134217728);
        window.addFlags(Integer.MIN_VALUE);
        setSystemUiFlag(16);
    }
}
