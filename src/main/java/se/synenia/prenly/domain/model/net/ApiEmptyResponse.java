/*
 * Result of a call that returns no payload, where a null error alone means success.
 */
package se.synenia.prenly.domain.model.net;

/**
 * The outcome of a request that returns no data.
 */
public class ApiEmptyResponse {
    public final Throwable error;

    /**
     * The constructor is private, so instances come only from success() or failure().
     */
    private ApiEmptyResponse(Throwable error) {
        this.error = error;
    }

    public static ApiEmptyResponse success() {
        return new ApiEmptyResponse(null);
    }

    /**
     * Passing null here gives a value that reports success.
     */
    public static ApiEmptyResponse failure(Throwable error) {
        return new ApiEmptyResponse(error);
    }

    public boolean indicatesSuccess() {
        return error == null;
    }

    public Throwable getError() {
        return error;
    }
}
