/*
 * A subclass's run reads the value given to setArgs through getArgs; hasArgs stays false until a
 * non-null value is set.
 */
package se.synenia.media.reader.utils;

/**
 * A Runnable that is handed an argument before it runs (a job's result or message).
 */
public abstract class ParametrizedRunnable<T> implements Runnable {

    private T args;

    public void setArgs(T args) {
        this.args = args;
    }

    public T getArgs() {
        return args;
    }

    public boolean hasArgs() {
        return args != null;
    }
}
