package se.synenia.media.reader.thread;

/**
 * A unit of work run on a worker thread that can be stopped and tells afterwards whether it
 * completed successfully.
 */
public interface Task extends Runnable {

    /** Called with an error code when a task fails. */
    interface FailStrategy {
        void invoke(int errorCode);
    }

    /** Called with the result when a task succeeds. */
    interface SuccessStrategy<T> {
        void invoke(T result);
    }

    void stop();

    boolean completedSuccessfully();
}
