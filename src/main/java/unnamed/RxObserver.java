/*
 * Receives a stream's subscription handle, its items, and a final completion or error.
 */
package unnamed;

public interface RxObserver {
    void onComplete();

    void onError(Throwable th);

    void onNext(Object obj);

    void onSubscribe(SubscriptionHandle subscriptionHandle);
}
