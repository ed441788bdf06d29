/*
 * Abstract base that stores a required context and leaves creation, update, transformation and the
 * default value to subclasses; the constructor rejects a null context.
 */
package unnamed;

public abstract class ContextualOperator implements c21 {
    public abstract Object create(Continuation $completion);

    public abstract Object update(Continuation $completion, Object input);

    public abstract Object transform(Object input, z01 $completion);

    public abstract Object getDefault();

    public final Object context;

    public ContextualOperator(Object context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;

    }
}
