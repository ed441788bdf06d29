/*
 * Runs a three-argument suspend lambda whose mode picks one of two behaviors. In mode 0 it takes a
 * FlowCollector2 and throws ClassCastException if the collector's context holds a ReporterKey.KEY
 * element. In any other mode it takes a Throwable and rethrows it: CancellationException passes
 * through unchanged, and anything else is wrapped in PrenlyticsException. invoke creates a fresh
 * instance, stores the first argument in input, and runs invokeSuspend at once.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ReportingContinuation extends SuspendLambdaBase implements Function3 {
    /**
     * 0 selects the collector check; any other value selects the throwable path, both in invoke
     * and in invokeSuspend.
     */
    public final int mode;
    /**
     * Set by invoke on the fresh instance before invokeSuspend reads it, and cast according to
     * mode.
     */
    public Object input;

    public ReportingContinuation(int arity, Continuation continuation, int mode) {
        super(arity, continuation);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object first, Object second, Object completion) {
        switch(this.mode) {
            case 0: {
                FlowCollector2 collector = (FlowCollector2)first;
                // A new instance carries the completion continuation, so this instance's input is
                // never overwritten.
                ReportingContinuation continuation = new ReportingContinuation(3, (Continuation)completion, 0);
                continuation.input = collector;
                continuation.invokeSuspend(Unit.INSTANCE);
                return null;
            }
            default: {
                Throwable throwable = (Throwable)first;
                ReportingContinuation continuation = new ReportingContinuation(3, (Continuation)completion, 1);
                continuation.input = throwable;
                continuation.invokeSuspend(Unit.INSTANCE);
                // invokeSuspend always throws in this mode, so this line is not reached.
                throw null;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            switch(this.mode) {
                case 0: {
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    // The collector is accepted only when its context has no ReporterKey.KEY
                    // element.
                    if(((FlowCollector2)this.input).context.get(ReporterKey.KEY) != null) {
                        throw new ClassCastException();
                    }
                    return null;
                }
                default: {
                    Throwable throwable = (Throwable)this.input;
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    if(throwable instanceof CancellationException) {
                        // Cancellation is rethrown as is, so it is not reported as an unhandled
                        // error.
                        throw throwable;
                    }
                    throw new PrenlyticsException("Unhandled Prenlytics exception occurred", throwable);
                }
            }
        }
        catch(Throwable thrown) {
            // sneakyThrow lets checked throwables leave invokeSuspend without being wrapped, so
            // callers see the original exception.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
