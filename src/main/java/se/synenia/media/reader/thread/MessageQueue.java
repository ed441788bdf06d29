/*
 * Keeps messages in a LinkedList guarded by the queue's monitor. addLast appends a message and
 * wakes the worker blocked in getNext, which takes from the head. prioritize, remove and clear
 * reorder or drop waiting messages; each removed message goes to the listener and is signalled
 * done outside the monitor. enterDummyMode drains the queue for good: later addLast calls signal
 * done at once, and getNext returns null instead of blocking. No method here takes the
 * ReentrantLock; only callers of lock() and unlock() use it.
 */
package se.synenia.media.reader.thread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The blocking FIFO queue of a {@link WorkerThread}. Every message that leaves the queue without
 * being handled is signalled done, so no sender stays blocked in {@link Message#synch()}.
 */
public class MessageQueue {

    public interface MessageFilter {
        boolean accept(Message message);
    }

    /** Tells whether two messages carry the same work. */
    public interface MessageComparator {
        boolean isSame(Message first, Message second);
    }

    public interface OnMessageRemovedListener {
        void onMessageRemoved(Message message);
    }

    private final String mName;
    private final MessageComparator mComparator;
    private final LinkedList<Message> mMessages = new LinkedList<>();
    /** Held by callers that read the queue together with the worker's current message. */
    private final ReentrantLock mLock = new ReentrantLock();
    private boolean mDummyMode = false;

    public MessageQueue(final String name) {
        this(name, null);
    }

    /**
     * With a comparator, a message equal to one already waiting is not queued again.
     */
    public MessageQueue(final String name, final MessageComparator comparator) {
        mName = name;
        mComparator = comparator;
    }

    public void lock() {
        mLock.lock();
    }

    public void unlock() {
        mLock.unlock();
    }

    public synchronized void addLast(final Message message) {
        // A rejected message is signalled done at once, so a sender waiting in synch() is not left
        // blocked. The duplicate check scans every waiting message, so it takes time in proportion
        // to the queue length.
        if (mDummyMode || isQueued(message)) {
            message.signalDone();
            return;
        }
        mMessages.addLast(message);
        // notifyAll is used because more than one thread may be waiting in getNext.
        notifyAll();
    }

    private boolean isQueued(final Message message) {
        if (mComparator == null) {
            return false;
        }
        for (final Message queued : mMessages) {
            if (mComparator.isSame(queued, message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits for the next message; returns null when the waiting thread is interrupted or the
     * queue no longer holds work.
     */
    public synchronized Message getNext() {
        // A loop is needed because wait() may return with the queue still empty. In dummy mode, an
        // empty queue ends the wait with null.
        while (mMessages.isEmpty()) {
            if (mDummyMode) {
                return null;
            }
            try {
                wait();
            } catch (InterruptedException e) {
                // The interrupt flag stays cleared after this catch.
                return null;
            }
        }
        return mMessages.removeFirst();
    }

    public synchronized boolean contains(final MessageFilter filter) {
        for (final Message message : mMessages) {
            if (filter.accept(message)) {
                return true;
            }
        }
        return false;
    }

    /** Offers every waiting message to the filter, e.g. to log them. */
    public synchronized void debugIterate(final MessageFilter filter) {
        for (final Message message : mMessages) {
            filter.accept(message);
        }
    }

    public synchronized int size() {
        return mMessages.size();
    }

    /** Moves the accepted messages to the front, keeping their order. */
    public synchronized void prioritize(final MessageFilter filter) {
        final List<Message> accepted = new ArrayList<>();
        // Example: a queue A B C D with B and D accepted becomes B D A C.
        for (final Iterator<Message> it = mMessages.iterator(); it.hasNext(); ) {
            final Message message = it.next();
            if (filter.accept(message)) {
                accepted.add(message);
                it.remove();
            }
        }
        mMessages.addAll(0, accepted);
    }

    /**
     * Matching runs under the monitor, but the listener and signalDone run after the monitor is
     * released, so they may call back into the queue without deadlock.
     */
    public void remove(final MessageFilter filter, final OnMessageRemovedListener listener) {
        final List<Message> removed = new ArrayList<>();
        synchronized (this) {
            for (final Iterator<Message> it = mMessages.iterator(); it.hasNext(); ) {
                final Message message = it.next();
                if (filter.accept(message)) {
                    removed.add(message);
                    it.remove();
                }
            }
        }
        notifyRemoved(removed, listener);
    }

    /**
     * Removes the waiting messages; with includeOwnJobs false the messages marked as the worker's
     * own jobs stay.
     */
    public void clear(final boolean includeOwnJobs, final OnMessageRemovedListener listener) {
        // Example: with includeOwnJobs false, a waiting new Message(t, true) stays, while a new
        // Message(t) is removed.
        remove(message -> includeOwnJobs || !message.mIncludeOwnJobs, listener);
    }

    /**
     * Called when the worker has stopped: waiting messages are dropped and later ones are not
     * queued.
     */
    public void enterDummyMode() {
        final List<Message> removed;
        synchronized (this) {
            // The flag is set under the monitor, so no addLast can slip a message in between the
            // flag taking effect and the draining.
            mDummyMode = true;
            removed = new ArrayList<>(mMessages);
            mMessages.clear();
            // Wakes a worker blocked in getNext, so it finds the queue empty in dummy mode and
            // returns null.
            notifyAll();
        }
        notifyRemoved(removed, null);
    }

    private static void notifyRemoved(final List<Message> removed, final OnMessageRemovedListener listener) {
        for (final Message message : removed) {
            if (listener != null) {
                listener.onMessageRemoved(message);
            }
            // Signalled after the listener has run, so a sender waiting in synch() wakes only once
            // the listener is done.
            message.signalDone();
        }
    }

    @Override
    public String toString() {
        return "MessageQueue(" + mName + ")";
    }
}
