/*
 * Maps an enter/exit transition segment to the finite animation spec to use. kind chooses the
 * mapping, and owner supplies the enter and exit transitions. Kind 0 prefers the size-change spec
 * of the transition in progress and otherwise uses ComposeDefaults.weakSpacing; any other kind
 * returns ComposeDefaults.strongSpacing for every segment.
 */
package unnamed;

public final class TransitionStateMapper extends ArityLambda implements UnaryFunction {
    public final int kind;
    public final EnterExitTransitionOwner owner;

    public TransitionStateMapper(EnterExitTransitionOwner owner, int i) {
        this.kind = i;
        this.owner = owner;
        super(1);
    }

    @Override // unnamed.UnaryFunction
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                StateSegment targetState = (StateSegment) obj;
                EnterExitPhase preEnter = EnterExitPhase.PreEnter;
                EnterExitPhase visible = EnterExitPhase.Visible;
                FiniteAnimSpec defaultSpec = ComposeDefaults.weakSpacing;
                EnterExitTransitionOwner transitionOwner = this.owner;
                FiniteAnimSpec spec;
                // Entering (PreEnter to Visible) uses the enter transition's sizeChange spec. When
                // there is no sizeChange, or its spec is null, weakSpacing is used.
                if (targetState.isTransition(preEnter, visible)) {
                    SizeChangeSpec enterSizeChange = transitionOwner.enterTransition.data.sizeChange;
                    spec = enterSizeChange != null ? enterSizeChange.animationSpec : null;
                    if (spec != null) {
                        return spec;
                    }
                    return defaultSpec;
                }
                // Exiting (Visible to PostExit) checks the exit transition in the same way. Any
                // other pair of phases, such as PostExit to Visible, gets weakSpacing.
                if (targetState.isTransition(visible, EnterExitPhase.PostExit)) {
                    SizeChangeSpec exitSizeChange = transitionOwner.exitTransition.data.sizeChange;
                    spec = exitSizeChange != null ? exitSizeChange.animationSpec : null;
                    if (spec != null) {
                        return spec;
                    }
                    return defaultSpec;
                }
                return defaultSpec;
            default:
                StateSegment offsetState = (StateSegment) obj;
                EnterExitPhase offsetPreEnter = EnterExitPhase.PreEnter;
                EnterExitPhase offsetVisible = EnterExitPhase.Visible;
                FiniteAnimSpec offsetDefault = ComposeDefaults.strongSpacing;
                EnterExitTransitionOwner offsetOwner = this.owner;
                // Entering, exiting and all other segments alike return strongSpacing.
                if (offsetState.isTransition(offsetPreEnter, offsetVisible)) {
                    return offsetDefault;
                }
                if (offsetState.isTransition(offsetVisible, EnterExitPhase.PostExit)) {
                    TransitionSpecData exitData = offsetOwner.exitTransition.data;
                }
                return offsetDefault;
        }
    }
}
