/*
 * Runs Runnable jobs one at a time on a dedicated thread, fed through a MessageQueue.
 * startThread() starts the thread and blocks until init() has run; run() then loops on
 * processNextMessage() until a stop message arrives, and finally puts the queue in dummy mode,
 * releases mRunSemaphore and calls finit(). stopThread() clears the queue, appends the stop
 * message, interrupts the thread and waits on mRunSemaphore, so it relies on run() having started.
 * mCurrentMessage is the state shared with callers on other threads, who read it under the queue
 * lock to see which job is running.
 */
package se.synenia.media.reader.thread;

import android.util.Log;

import java.util.List;
import java.util.concurrent.Semaphore;

public abstract class WorkerThread implements Runnable {
    /**
     * Notified of jobs that are removed from the queue.
     */
    public interface OnJobRemovedListener {
        void onJobRemoved(final Runnable removedJob);
    }

    public static class JobMessageFilter implements MessageQueue.MessageFilter {
        private final JobFilter mJobFilter;

        public JobMessageFilter(final JobFilter jobFilter) {
            mJobFilter = jobFilter;
        }

        @Override
        public boolean accept(final Message message) {
            // A null message, a MessageInterrupt and the stop message all fail this check, so the
            // job filter only ever sees payloads of ThreadMessage.
            if (!(message instanceof ThreadMessage)) {
                return false;
            } else {
                final Runnable runnable = ((ThreadMessage) message).mRunnable;
                return mJobFilter.accept(runnable);
            }
        }
    }

    /** Message with Runnable payload. */
    public static class ThreadMessage extends Message {
        public final Runnable mRunnable;

        public ThreadMessage(final Runnable runnable,
                             final boolean includeOwnJobs) {
            super(MSG_RUNNABLE, includeOwnJobs);
            mRunnable = runnable;
        }
    }

    /** Message with Runnable payload, handled as MSG_RUNNABLE_INTERRUPT. */
    public static class MessageInterrupt extends Message {
        public final Runnable mRunnable;

        public MessageInterrupt(final Runnable runnable,
                                final boolean includeOwnJobs) {
            super(MSG_RUNNABLE_INTERRUPT, includeOwnJobs);
            mRunnable = runnable;
        }
    }

    private static final int MSG_STOP_THREAD = 0;
    public static final int MSG_RUNNABLE = 1;
    public static final int MSG_RUNNABLE_INTERRUPT = 2;

    private static final String TAG = WorkerThread.class.getSimpleName();

    private Message mCurrentMessage = null;
    private final JobComparator mJobComparator;
    private final MessageQueue mMessageQueue;
    private final Semaphore mRunSemaphore = new Semaphore(0);
    private final Semaphore mStartSemaphore = new Semaphore(0);
    private boolean mStopped = false;
    private final Thread mThread;
    private String mName;
    private boolean mIdle = false;

    /**
     * With this constructor the queue gets no comparison function, and running jobs are matched by
     * identity.
     */
    public WorkerThread(final String threadName) {
        mName = threadName;
        mThread = new Thread(this, "||" + threadName);

        mMessageQueue = new MessageQueue(mName);
        // Jobs are equal only when they are the same instance.
        mJobComparator = (first, second) -> first == second;
    }

    public WorkerThread(final String threadName,
                        final JobComparator jobComparator) {
        mName = threadName;
        mThread = new Thread(this, "||" + threadName);

        // The queue is given isSameJobMessage, so the queue can match its messages with the
        // caller's comparator.
        mMessageQueue = new MessageQueue(mName, this::isSameJobMessage);
        mJobComparator = jobComparator;
    }

    /** Discards a message cleared from the worker thread itself. */
    private static void ignoreClearedMessage(final Message ignoredMessage) {
    }

    /** Discards a message cleared from another thread. */
    private static void ignoreMessage(final Message ignoredMessage) {
    }

    private boolean isSameJobMessage(final Message first,
                                     final Message second) {
        // Only two ThreadMessages are compared by their Runnables; any other pair, such as two
        // MessageInterrupts with the same Runnable, matches only if it is the same message
        // instance.
        if (first instanceof ThreadMessage && second instanceof ThreadMessage) {
            final ThreadMessage m1 = (ThreadMessage) first;
            final ThreadMessage m2 = (ThreadMessage) second;

            return mJobComparator.equals(m1.mRunnable, m2.mRunnable);
        }

        return first == second;
    }

    private static void notifyJobRemovedFromClear(
            final OnJobRemovedListener onJobRemovedListener,
            final Message message) {
        // Only ThreadMessage payloads reach the listener; stop and interrupt messages are dropped
        // without notice.
        if (message instanceof ThreadMessage) {
            onJobRemovedListener.onJobRemoved(((ThreadMessage) message).mRunnable);
        }
    }

    private static void notifyJobRemovedFromClearAll(
            final OnJobRemovedListener onJobRemovedListener,
            final Message message) {
        if (message instanceof ThreadMessage) {
            onJobRemovedListener.onJobRemoved(((ThreadMessage) message).mRunnable);
        }
    }

    private static void notifyJobRemovedFromRemove(
            final OnJobRemovedListener onJobRemovedListener,
            final Message message) {
        if (message instanceof ThreadMessage) {
            onJobRemovedListener.onJobRemoved(((ThreadMessage) message).mRunnable);
        }
    }

    public void addLast(final Runnable runnable,
                        final boolean includeOwnJobs) {
        try {
            mMessageQueue.lock();
            // A job that the comparator matches to the one running now is not queued again, and
            // the call returns without waiting. Only the running job is checked here, not the jobs
            // already queued.
            if (mCurrentMessage instanceof ThreadMessage) {
                if (mJobComparator.equals(runnable,
                        ((ThreadMessage) mCurrentMessage).mRunnable)) {
                    return;
                }
            }
        } finally {
            mMessageQueue.unlock();
        }

        final Message threadMessage = new ThreadMessage(runnable, includeOwnJobs);
        mMessageQueue.addLast(threadMessage);
        // From any other thread the caller waits in synch() until the worker signals that this
        // message is done. The worker itself skips the wait, since it is the thread that has to
        // run the job.
        if (Thread.currentThread() != mThread) {
            threadMessage.synch();
        }
    }

    public boolean containsJob(final JobFilter filter) {
        try {
            mMessageQueue.lock();

            final JobMessageFilter messageFilter = new JobMessageFilter(filter);

            // mCurrentMessage is null between jobs, and the filter rejects null, so only a job
            // that is actually running counts here.
            if (messageFilter.accept(mCurrentMessage)) {
                return true;
            }
            return mMessageQueue.contains(messageFilter);
        } finally {
            mMessageQueue.unlock();
        }
    }

    /**
     * Iterates the message queue. Should be used only for debug logging.
     */
    public void debugIterateMessageQueue(final MessageQueue.MessageFilter messageFilter) {
        mMessageQueue.debugIterate(messageFilter);
    }

    public Runnable getCurrentJob() {
        try {
            mMessageQueue.lock();

            if (mCurrentMessage instanceof ThreadMessage) {
                return ((ThreadMessage) mCurrentMessage).mRunnable;
            }

            return null;
        } finally {
            mMessageQueue.unlock();
        }
    }

    public int getQueueSize() {
        return mMessageQueue.size();
    }

    public String getThreadName() {
        return mThread.getName();
    }

    public void interrupt() {
        mThread.interrupt();
    }

    public boolean isCurrent() {
        return Thread.currentThread() == mThread;
    }

    public boolean isIdle() {
        // True only while processNextMessage() is waiting in getNext() for the next message.
        return mIdle;
    }

    public boolean isStopped() {
        return mStopped;
    }

    public void lowPriority() {
        mThread.setPriority(Thread.MIN_PRIORITY);
    }

    public void onMsg(final Message msg) {
        ThreadMessage threadMsg;
        MessageInterrupt interruptMsg;
        try {
            // MSG_STOP_THREAD never gets here, because processNextMessage() handles it first; any
            // other unknown type is ignored.
            switch (msg.mType) {
                case MSG_RUNNABLE: {
                    threadMsg = (ThreadMessage) msg;
                    threadMsg.mRunnable.run();

                    break;
                }

                case MSG_RUNNABLE_INTERRUPT: {
                    interruptMsg = (MessageInterrupt) msg;
                    interruptMsg.mRunnable.run();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("SyneniaReader",
                    "WorkerThread(" + mName + ").onMsg(" + msg.mType + ") exception: ");
            Log.e("SyneniaReader", Log.getStackTraceString(e));
        }
    }

    /**
     * Prioritizes the queued jobs accepted by the filter.
     */
    public void prioritize(final JobFilter jobFilter) {
        mMessageQueue.prioritize(new JobMessageFilter(jobFilter));
    }

    public boolean processNextMessage() {
        boolean doContinue = true;
        try {
            // The thread name shows its state: the prefix "||" while it waits for a message and
            // ">>" while it handles one.
            mThread.setName("||" + mName);

            mIdle = true;
            mCurrentMessage = mMessageQueue.getNext();
            mIdle = false;
            mThread.setName(">>" + mName);

            // A null result from getNext() is not an error; the loop just asks again.
            if (mCurrentMessage == null) {
                doContinue = true;
            }
            else if (mCurrentMessage.mType == MSG_STOP_THREAD) {
                Log.i(TAG, "WorkerThread " + mThread.getName() + ": STOPPING THREAD!");
                // Setting mStopped and returning false both end the loop in run().
                mStopped = true;
                doContinue = false;
            } else {
                onMsg(mCurrentMessage);

                doContinue = true;
            }
        } catch (final Exception e) {
            final String msg = e.getMessage() == null ? "" : e.getMessage();
            Log.e(TAG, "WorkerThread " + mThread.getName() + ": " + (msg.isEmpty() ? "<No message>" : msg));
            Log.e(TAG, Log.getStackTraceString(e));
            doContinue = true;
        } finally {
            // Always signals, even on failure, so a caller blocked in synch() is released.
            // mCurrentMessage is cleared before the signal, so a finished job is not seen as running.
            final Message doneMessage = mCurrentMessage;
            mCurrentMessage = null;
            if (doneMessage != null) {
                doneMessage.signalDone();
            }
        }

        return doContinue;
    }

    public void remove(final JobFilter jobFilter,
                       final OnJobRemovedListener onJobRemovedListener) {
        mMessageQueue.remove(new JobMessageFilter(jobFilter),
                message -> notifyJobRemovedFromRemove(onJobRemovedListener, message));
    }

    @Override
    public void run() {
        try {
            try {
                init();
            } finally {
                // Released only after init() has finished, so startThread() returns with init
                // complete, even when init() throws.
                mStartSemaphore.release();
            }

            // The loop ends on the stop message, on an exception that escapes
            // processNextMessage(), or when mStopped is set.
            while (!mStopped) {
                if (!processNextMessage()) {
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("SyneniaReader",
                    "WorkerThread " + mThread.getName() + ": " + e.getMessage());
        } finally {
            // Cleanup order: the queue enters dummy mode first, then stopThread() is released,
            // then finit() runs. A waiting stopThread() can therefore return while finit() is
            // still running.
            mMessageQueue.enterDummyMode();
            mRunSemaphore.release();
            finit();
        }
    }

    public abstract void finit();

    public abstract void init();

    public void startThread() {
        // A Thread object can be started only once, so a second call throws
        // IllegalThreadStateException.
        mStopped = false;
        mThread.setName(">>" + mName);
        mThread.start();
        // This blocks until run() has released mStartSemaphore after init().
        mStartSemaphore.acquireUninterruptibly();
    }

    public void clearMessageQueue() {
        if (Thread.currentThread() == mThread) {
            mMessageQueue.clear(false, WorkerThread::ignoreClearedMessage);
        } else {
            mMessageQueue.clear(true, WorkerThread::ignoreMessage);
        }
    }

    /**
     * Clears the queue, stops the thread and waits until it has finished.
     */
    public void stopThread() {
        // The queue is cleared first, so the stop message appended next is the only message left
        // and is handled as soon as the current job ends.
        clearMessageQueue();
        mMessageQueue.addLast(new Message(MSG_STOP_THREAD));
        // The interrupt can wake a worker that is waiting for a message. It also reaches a job
        // that is running at that moment.
        mThread.interrupt();
        // This must not be called on the worker thread itself, because only run() ending on that
        // thread releases this semaphore.
        mRunSemaphore.acquireUninterruptibly();
    }

    public void clearMessageQueue(
            final WorkerThread.OnJobRemovedListener onJobRemovedListener) {
        // The same split as clearMessageQueue(): the flag is false on the worker and true
        // elsewhere. Here each removed ThreadMessage job is also passed to the listener.
        if (Thread.currentThread() == mThread) {
            mMessageQueue.clear(false,
                    message -> notifyJobRemovedFromClear(onJobRemovedListener, message));
        } else {
            mMessageQueue.clear(true,
                    message -> notifyJobRemovedFromClearAll(onJobRemovedListener, message));
        }
    }

    /**
     * Clears the queue, notifying the listener of removed jobs, stops the thread
     * and waits until it has finished.
     */
    public void stopThread(final WorkerThread.OnJobRemovedListener onJobRemovedListener) {
        clearMessageQueue(onJobRemovedListener);
        mMessageQueue.addLast(new Message(MSG_STOP_THREAD));
        mThread.interrupt();
        mRunSemaphore.acquireUninterruptibly();
    }

    public void addLast(final Runnable runnable) {
        addLast(runnable, false);
    }

    /**
     * The whole list is added while the queue lock is held. Each task goes through
     * addLast(Runnable, false) in list order, so each one gets the running-job check, and a caller
     * on another thread waits for each task in turn.
     */
    public void addLast(final List<Runnable> tasks) {
        try {
            mMessageQueue.lock();
            for (final Runnable newTsk : tasks) {
                addLast(newTsk);
            }
        } finally {
            mMessageQueue.unlock();
        }
    }
}
