/*
 * A one-argument callback that holds two FocusHandles and two ScreenStates. It passes them,
 * together with its argument, to a focus helper in InstructionsScreenKt chosen by variant.
 */
package unnamed;

import se.synenia.media.reader.instructions.InstructionsScreenKt;

public final class InstructionsLambda implements ArgAction {
    public final int variant;
    public final FocusHandle firstArg;
    public final ScreenState fourthArg;
    public final FocusHandle secondArg;
    public final ScreenState thirdArg;

    public InstructionsLambda(FocusHandle focusHandle, FocusHandle focusHandle2, ScreenState screenState, ScreenState screenState2, int i) {
        this.variant = i;
        this.firstArg = focusHandle;
        this.secondArg = focusHandle2;
        this.thirdArg = screenState;
        this.fourthArg = screenState2;
    }

    @Override // unnamed.ArgAction
    public final Object invoke(Object obj) {
        // Variant 0 casts the argument to LayoutScope and calls configureFocusProperties. Any
        // other variant casts it to TraversalScope and calls restrictFocusTraversal. Both pass the
        // four stored values in constructor order, and an argument of the wrong scope type throws
        // ClassCastException.
        switch (this.variant) {
            case 0:
                ScreenState thirdArg = this.thirdArg;
                FocusHandle focusHandle = this.firstArg;
                return InstructionsScreenKt.configureFocusProperties(focusHandle, this.secondArg, thirdArg, this.fourthArg, (LayoutScope) obj);
            default:
                ScreenState fourthArg = this.fourthArg;
                return InstructionsScreenKt.restrictFocusTraversal(this.firstArg, this.secondArg, this.thirdArg, fourthArg, (TraversalScope) obj);
        }
    }
}
