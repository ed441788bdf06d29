/*
 * Carries a type code, an own-job flag and a one-shot latch. Senders block in synch() until the
 * worker or the queue calls signalDone(); after that, synch() returns at once for every caller.
 */
package se.synenia.media.reader.thread;

import java.util.concurrent.CountDownLatch;

/**
 * A message of a {@link MessageQueue}. A sender may wait in {@link #synch()} until the worker has
 * handled (or dropped) the message.
 */
public class Message {
    public final int mType;
    /**
     * Marks a job the worker queued for itself; a clear from the worker keeps such messages.
     */
    public final boolean mIncludeOwnJobs;

    private final CountDownLatch mDone = new CountDownLatch(1);

    public Message(final int type) {
        this(type, false);
    }

    public Message(final int type, final boolean includeOwnJobs) {
        mType = type;
        mIncludeOwnJobs = includeOwnJobs;
    }

    /** Blocks until {@link #signalDone()} has been called. */
    public void synch() {
        // Interrupts do not end the wait. They are remembered, and the flag is set again once the
        // latch opens, so callers still see the interrupt.
        boolean interrupted = false;
        while (true) {
            try {
                mDone.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /** Releases every sender waiting in {@link #synch()}. */
    public void signalDone() {
        mDone.countDown();
    }
}
