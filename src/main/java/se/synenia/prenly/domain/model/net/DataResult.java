/*
 * Generic holder of either a success or a failure. Success is decided only by error being null,
 * never by data.
 */
package se.synenia.prenly.domain.model.net;

/**
 * The outcome of a request: the data on success, or the error (an HttpError for server and network
 * failures) on failure.
 */
public class DataResult<T> {
    public final T data;
    public final Throwable error;

    /**
     * Protected, so subclasses may build other combinations of data and error.
     */
    protected DataResult(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }

    /**
     * success(null) is still a success, just with null data.
     */
    public static <T> DataResult<T> success(T data) {
        return new DataResult<>(data, null);
    }

    public static <T> DataResult<T> failure(Throwable error) {
        return new DataResult<>(null, error);
    }

    public boolean indicatesSuccess() {
        return error == null;
    }

    public T getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }

    @Override
    public String toString() {
        // Prints data on success and error on failure, never both.
        return indicatesSuccess() ? "DataResult{data=" + data + '}' : "DataResult{error=" + error + '}';
    }
}
