/*
 * Asks each registered factory, in list order, for a worker and returns the first non-null one. It
 * returns null when the list is empty or every factory declines. A factory that throws is logged
 * with the worker class name and the exception is rethrown, so later factories are not tried.
 */
package unnamed;

import android.content.Context;

import androidx.work.WorkerParameters;

import java.util.concurrent.CopyOnWriteArrayList;

public final class CompositeWorkerFactory extends WorkerFactoryBase {
    /**
     * CopyOnWriteArrayList lets factories be added while another thread iterates a snapshot of the
     * list.
     */
    public final CopyOnWriteArrayList factories = new CopyOnWriteArrayList<>();

    @Override
    public final BackgroundWorker createWorker(Context context, String workerClassName, WorkerParameters workerParameters) {
        for (WorkerFactoryBase next : (CopyOnWriteArrayList<WorkerFactoryBase>) this.factories) {
            try {
                BackgroundWorker worker = next.createWorker(context, workerClassName, workerParameters);
                if (worker != null) {
                    return worker;
                }
            } catch (Throwable th) {
                String message = "Unable to instantiate a ListenableWorker (" + workerClassName + ')';
                Logger3.getInstance().logError(th, WorkerFactoryLog.TAG, message);
                throw th;
            }
        }
        return null;
    }
}
