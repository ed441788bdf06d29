/*
 * Hands out single-thread executors in rotation, all created up front from one thread factory.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class RoundRobinExecutorPool {
    public final SingleThreadExecutor[] executors;
    public long nextIndex;
    public final int size;

    public RoundRobinExecutorPool(int size, ThreadFactory threadFactory) {
        this.size = size;
        SingleThreadExecutor[] executorArr = new SingleThreadExecutor[size];
        this.executors = executorArr;
        for (int i = 0; i < size; i++) {
            executorArr[i] = new SingleThreadExecutor(threadFactory);
        }
    }

    public final SingleThreadExecutor next() {
        int i = this.size;
        // A pool of size 0 returns ImmediateExecutor.INSTANCE instead of indexing an empty array.
        if (i == 0) {
            return ImmediateExecutor.INSTANCE;
        }
        long j = this.nextIndex;
        this.nextIndex = 1 + j;
        // The long counter is taken modulo size, so with size 3 successive calls pick indexes 0,
        // 1, 2, 0.
        return this.executors[(int) (j % i)];
    }
}
