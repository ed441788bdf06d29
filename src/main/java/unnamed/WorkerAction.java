/*
 * Defers one of two Worker calls behind Function0: mode 0 returns getForegroundInfo and any other
 * mode returns doWork. Either call runs only when invoke is called.
 */
package unnamed;

import androidx.work.Worker;

import kotlin.jvm.functions.Function0;

public final class WorkerAction extends LambdaBase implements Function0
{
    public final int mode;
    public final Worker worker;
    
    public WorkerAction(final Worker worker, final int mode) {
        super(0);
        this.mode = mode;
        this.worker = worker;
    }
    
    @Override
    public final Object invoke() {
        switch (this.mode) {
            default: {
                return this.worker.doWork();
            }
            case 0: {
                return this.worker.getForegroundInfo();
            }
        }
    }
}
