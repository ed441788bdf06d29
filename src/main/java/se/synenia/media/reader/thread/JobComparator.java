/*
 * Equality test for two queued Runnable jobs, used to skip duplicates.
 */
package se.synenia.media.reader.thread;

/**
 * Tells whether two jobs do the same work, so a worker thread can drop the repeat.
 */
public interface JobComparator {
    boolean equals(Runnable first, Runnable second);
}
