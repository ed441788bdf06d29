/*
 * Exposes a SharedValueFlow through the ValueFlow and FusibleSource interfaces. collect hands the
 * collector and continuation to SharedValueFlow.collectFrom on the wrapped flow. fuse passes this
 * wrapper, with the requested context, capacity and overflow policy, to
 * SharedFlowOperators.fuseSharedFlow.
 */
package unnamed;

public final class FlowWrapper implements SharedValueSource, ValueFlow, FusibleSource
{
    public final SharedValueFlow delegate;
    
    public FlowWrapper(final SharedValueFlow delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public final ValueFlow fuse(final ExecutionContext context, final int capacity, final OverflowPolicy overflowPolicy) {
        return SharedFlowOperators.fuseSharedFlow(this, context, capacity, overflowPolicy);
    }
    
    @Override
    public final Object collect(final FlowCollectorContext flowCollectorContext, final Continuation continuation) {
        return SharedValueFlow.collectFrom(this.delegate, flowCollectorContext, continuation);
    }
}
