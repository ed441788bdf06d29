/*
 * Carries a page block's index, page count and extras. When dispatched, it hands the host's layout
 * info to the stored callback.
 */
package unnamed;

import java.util.Map;

public final class PendingBlock implements MeasuredLayout {
    public final int pageIndex;
    public final int pageCount;
    public final Map extras;
    public final ArgAction callback;
    public final LayoutHost host;

    public PendingBlock(int pageIndex, int pageCount, Map extras, ArgAction callback, LayoutHost host) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.extras = extras;
        this.callback = callback;
        this.host = host;
    }

    @Override
    public final int getPageIndex() {
        return pageIndex;
    }

    @Override
    public final Map getExtras() {
        return extras;
    }

    @Override
    public final int getPageCount() {
        return pageCount;
    }

    @Override
    public final void dispatch() {
        // layoutInfo is read when dispatch runs, not at construction, so the callback gets the
        // host's value as it stands at that moment.
        LayoutInfoProvider provider = host.layoutInfo;
        callback.invoke(provider);
    }

    /**
     * No listener is exposed, so callers always get null.
     */
    @Override
    public final ArgAction getListener() {
        return null;
    }
}
