/*
 * Predicate over Runnable jobs, choosing which ones an operation affects.
 */
package se.synenia.media.reader.thread;

/**
 * Selects jobs of a worker thread, e.g. to prioritize or remove them.
 */
public interface JobFilter {
    boolean accept(Runnable job);
}
