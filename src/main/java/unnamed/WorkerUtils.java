/*
 * Awaits a future inside a coroutine. A future that is already done is read at once, and its
 * failure cause is rethrown without the ExecutionException wrapper. Otherwise the coroutine waits
 * on a we0 built around the continuation, a no6 listener is attached to the future on
 * rh1.INSTANCE, and TaskLambda(17, worker, future) is registered through e. TAG holds the
 * WorkerWrapper tag with the Logger3 prefix.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public abstract class WorkerUtils {
    public static final String TAG;


    static {
        String r0 = Logger3.tagWithPrefix("WorkerWrapper");
        px2.q(r0, "tagWithPrefix(\"WorkerWrapper\")");
        TAG = r0;
    }

    public static final Object awaitFuture(fp3 future, WorkerRequest worker, SuspendLambdaBase continuation) {
        try {
            if (future.isDone()) {
                boolean interrupted = false;
                try {
                    // Because the future is done, get does not block. An interrupt is retried and
                    // remembered, and the finally block restores the thread's interrupt flag.
                    while (true) {
                        try {
                            return future.get();
                        } catch (InterruptedException unused) {
                            interrupted = true;
                        }
                    }
                } finally {
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            px2.o(cause);
            throw sneakyThrow(cause);
        }
        we0 cancellable = new we0(1, fc5.K(continuation));
        cancellable.s();
        future.a(new no6(future, cancellable, 0), rh1.INSTANCE);
        cancellable.e(new TaskLambda(17, worker, future));
        Object r = cancellable.r();
        d21 suspended = d21.COROUTINE_SUSPENDED;
        return r;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...); the method
        // never returns.
        throw (T) thrown;
    }
}
