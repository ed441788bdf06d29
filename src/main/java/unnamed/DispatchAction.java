/*
 * A zero-argument action whose kind decides what happens to the stored position. Kind 0 passes it
 * to the target's update, and any other kind moves a delegate found through the target's holder.
 */
package unnamed;

public final class DispatchAction extends LambdaBase implements ZeroArgFunction {
    public final int kind;
    public final long position;
    public final Object target;

    public DispatchAction(int kind, long position, Object target) {
        super(0);
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0 -> {
                return ((ShaderBrushBase) ((EntityIds) target)).update(position);
            }
            default -> {
                // checkNotNull throws if the current node has no delegate, so the move never runs
                // on null.
                NodeHolder delegate = ((ScopeOwner) target).holder.current().findDelegate();
                Intrinsics.checkNotNull(delegate);
                delegate.moveTo(position);
                return Unit.INSTANCE;
            }
        }
    }
}
