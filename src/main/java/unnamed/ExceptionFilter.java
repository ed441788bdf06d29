/*
 * Decides whether to retry a call, based on a thrown exception or a response.
 */
package unnamed;

public interface ExceptionFilter {
    boolean shouldRetry(Exception exc);

    boolean shouldRetryResponse(ResponseInfo response);
}
