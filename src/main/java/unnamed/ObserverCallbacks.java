/*
 * Receives the outcome of an API call: either an error or a result.
 */
package unnamed;

public interface ObserverCallbacks {
    void onError(ApiCall call, Throwable throwable);

    void onResult(ApiCall call, ApiResult result);
}
