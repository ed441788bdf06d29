/*
 * A Flow that collects its upstream by wrapping the downstream collector in a DelegatingCollector.
 * The collector mode depends on variant: 2 for variant 0 and 3 for any other value.
 */
package unnamed;

public final class FlowCollectDelegate implements Flow {
    public final int variant;
    public final SourceFlow upstream;

    public FlowCollectDelegate(SourceFlow sourceFlow, int i) {
        this.variant = i;
        this.upstream = sourceFlow;
    }

    @Override // unnamed.Flow
    public final Object collect(FlowCollectorContext flowCollectorContext, Continuation continuation) {
        DelegatingCollector delegatingCollector;
        switch (this.variant) {
            case 0:
                delegatingCollector = new DelegatingCollector(flowCollectorContext, 2);
                Object result = this.upstream.collect(delegatingCollector, continuation);
                // The suspension marker is passed back so the caller suspends. Any completed
                // result is replaced by Unit.
                return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            default:
                delegatingCollector = new DelegatingCollector(flowCollectorContext, 3);
                Object result2 = this.upstream.collect(delegatingCollector, continuation);
                return result2 != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result2;
        }
    }
}
