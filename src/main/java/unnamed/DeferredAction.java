/*
 * Wraps a TaskRunner as a no-argument callback that returns Unit.INSTANCE. Kind 1 cancels the
 * runner; kind 0 and every other kind execute it.
 */
package unnamed;

public final class DeferredAction extends LambdaBase implements NoArgFunction
{
    public final int kind;
    public final TaskRunner target;

    public DeferredAction(final TaskRunner target, final int kind) {
        super(0);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                this.target.execute();
                break;
            }
            case 1: {
                this.target.cancel();
                break;
            }
            case 0: {
                this.target.execute();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
