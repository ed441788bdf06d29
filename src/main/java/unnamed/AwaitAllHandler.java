/*
 * Resumes one waiting continuation after a group of deferred jobs finishes, with either all their
 * results or the first failure. Handlers share one CompletionCounter. Each successful completion
 * decrements it, and only the call that brings it to zero gathers every job's completed value in
 * array order. A failure resumes the waiter exceptionally and then disposes through the stored
 * CancelDisposer, if there is one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AwaitAllHandler extends CompletionHandlerNode {
    /**
     * Gives atomic access to the volatile disposer slot. After a failure, invoke reads the slot
     * through this updater.
     */
    public static final AtomicReferenceFieldUpdater disposerUpdater = AtomicReferenceFieldUpdater.newUpdater(AwaitAllHandler.class, Object.class, "_disposer$volatile");
    private volatile Object _disposer$volatile;
    public Disposable2 child;
    public final CompletionCounter state;
    public final AwaitContinuation continuation;

    public AwaitAllHandler(CompletionCounter counter, AwaitContinuation continuation) {
        this.state = counter;
        this.continuation = continuation;
    }

    @Override
    public final boolean isTrivial() {
        return false;
    }

    // A failure resumes the waiter with the exception; otherwise the last finished job resumes it with all results.
    @Override
    public final void invoke(Throwable th) {
        AwaitContinuation continuation = this.continuation;
        if (th != null) {
            // A null token means the continuation was already resumed, so a later failure changes
            // nothing and disposes nothing.
            ResumeToken token = continuation.tryResume(new ExceptionalCompletion(th, false), null);
            if (token != null) {
                continuation.completeResume(token);
                CancelDisposer disposer = (CancelDisposer) disposerUpdater.get(this);
                if (disposer != null) {
                    disposer.disposeAll();
                    return;
                }
            }
            return;
        }
        AtomicIntegerFieldUpdater counterUpdater = CompletionCounter.NOT_COMPLETED_COUNT_UPDATER;
        CompletionCounter state = this.state;
        // Only the decrement that reaches exactly 0 collects results, so the waiter is resumed
        // with values at most once on this path.
        if (counterUpdater.decrementAndGet(state) == 0) {
            DeferredValue[] jobs = state.jobs;
            ArrayList results = new ArrayList<>(jobs.length);
            for (DeferredValue job : jobs) {
                results.add(job.getCompleted());
            }
            continuation.resumeWith(results);
        }
    }
}
