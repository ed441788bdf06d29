/*
 * Holds the constraints-tracking log tag and starts constraint tracking for a work spec as a
 * coroutine.
 */
package unnamed;

public abstract class WorkConstraintsTrackerKt {
    public static final String TAG;

    static {
        String tag = Logger3.tagWithPrefix("WorkConstraintsTracker");
        Intrinsics.checkNotNullExpressionValue(tag, "tagWithPrefix(\"WorkConstraintsTracker\")");
        TAG = tag;
    }

    public static final CoroutineJob startConstraintsTracking(WorkFlowSource workFlowSource, WorkSpec spec, TaskDispatcher dispatcher, WorkerContext listener) {
        Intrinsics.checkNotNullParameter(workFlowSource, "<this>");
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // The coroutine runs in a scope built from the given dispatcher and receives the source,
        // spec and listener. The returned job is the caller's handle to it.
        return CoroutineLauncher.launch(BundleConverter.createScope(dispatcher), null, null, new SuspendingTaskLambda(workFlowSource, spec, listener, null, 28), 3);
    }
}
