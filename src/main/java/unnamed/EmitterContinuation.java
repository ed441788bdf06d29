/*
 * Carries the suspended state of an EmittingCollector emit call. On resume it stores the result
 * and sets the sign bit of label, keeping the lower bits. It then calls emit again with itself and
 * a null first argument.
 */
package unnamed;

public final class EmitterContinuation extends ContinuationImpl
{
    public Object result;
    public int label;
    public final EmittingCollector flow;
    public FlowCollectorContext flowCollector;
    
    public EmitterContinuation(final EmittingCollector flow, final Continuation continuation) {
        super(continuation);
        this.flow = flow;
    }
    
    @Override
    public final Object invokeSuspend(final Object o) {
        this.result = o;
        this.label |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
