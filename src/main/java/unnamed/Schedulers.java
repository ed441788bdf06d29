/*
 * Resolves the default schedulers once, during class initialization. Each default holder value is
 * checked for null, and the computation and IO schedulers are kept in public constants. The single
 * and new-thread defaults are only checked, not stored. Any failure is wrapped by ExceptionWrapper
 * and rethrown from the static initializer.
 */
package unnamed;

import java.util.Objects;

public abstract class Schedulers {

    public static final ComputationScheduler COMPUTATION;

    public static final IoScheduler IO;

    static {
        try {
            // A null default raises NullPointerException with this message. It is wrapped and
            // rethrown, which makes this class fail to initialize.
            Objects.requireNonNull(SingleHolder.DEFAULT, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionWrapper.wrap(e);
        }
        ComputationScheduler computation;
        try {
            computation = ComputationHolder.DEFAULT;
            Objects.requireNonNull(computation, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionWrapper.wrap(e);
        }
        COMPUTATION = computation;
        IoScheduler io;
        try {
            io = IoHolder.DEFAULT;
            Objects.requireNonNull(io, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionWrapper.wrap(e);
        }
        IO = io;
        // Reading the static field forces the class to be initialized.
        int trampolineState = TrampolineTask.constructCache;
        try {
            Objects.requireNonNull(NewThreadHolder.DEFAULT, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionWrapper.wrap(e);
        }
    }
}
