/*
 * Adapts a ScrollLayoutState to ScrollInfo: sizes come from its layout info, offsets are estimated
 * from the scroll position as item index times 500 plus the in-item offset, and scrolling runs a
 * ScrollToAction on the default dispatcher.
 */
package unnamed;

public final class ScrollInfoProvider implements ScrollInfo {
    public final ScrollLayoutState state;

    public ScrollInfoProvider(ScrollLayoutState state) {
        this.state = state;
    }

    @Override
    public final int getVisibleSize() {
        // Vertical layouts read the low 32 bits of the packed viewport size, others the high 32 bits
        return (int)(state.getLayoutInfo().orientation == vj4.Vertical ? state.getLayoutInfo().getViewportSize() & 4294967295L : state.getLayoutInfo().getViewportSize() >> 32);
    }

    /**
     * For index 3 with offset 20 this gives 3 * 500 + 20 = 1520.
     */
    @Override
    public final float getFirstVisibleOffset() {
        // Each item counts as 500 units of offset
        return state.scrollPosition.index.getIntValue() * 500 + state.scrollPosition.offset.getIntValue();
    }

    @Override
    public final int getRemainingSize() {
        // endOffset minus startOffset, so a start of -10 and an end of 990 give 1000.
        return -state.getLayoutInfo().startOffset + state.getLayoutInfo().endOffset;
    }

    @Override
    public final float getCurrentOffset() {
        int firstWait = state.scrollPosition.index.getIntValue();
        int currentPlayIndex = state.scrollPosition.offset.getIntValue();
        // While the state can still scroll forward, 100 is added to the same estimate, so index 3
        // with offset 20 gives 1620 instead of 1520.
        if (state.canScrollForward()) {
            return (float) (firstWait * 500 + currentPlayIndex) + 100;
        }
        return firstWait * 500 + currentPlayIndex;
    }

    @Override
    public final Object awaitScrollTo(int index, rj1 continuation) {
        Object result = state.scroll(CoroutineDispatchers.Default, new ScrollToAction(state, index, null, 8), continuation);
        SuspendMarker suspended = SuspendMarker.COROUTINE_SUSPENDED;
        UnitValue unit = UnitValue.INSTANCE;
        // Any result other than the suspension marker collapses to UnitValue, while the marker
        // itself is passed back so the caller's coroutine stays suspended.
        if (result != suspended) {
            result = unit;
        }
        if (result == suspended) {
            return result;
        }
        return unit;
    }

    @Override
    public final SizeConstraints getDefaultConstraints() {
        return new SizeConstraints(-1, -1);
    }
}
