/*
 * Supplies a context token by reusing the stored one while it is valid. Otherwise it fetches a new
 * token from PrenlyRestApi and saves it with an absolute expiry time. A stored token is valid only
 * if it is non-empty, more than one minute from expiry, and the stored user token equals the
 * stored Prenly token. Callers can block for a fresh token with requestCacheToken or subscribe to
 * the shared stream returned by requestCacheTokenStream.
 */
package se.synenia.prenlyapi.api;

import io.reactivex.rxjava3.core.Observable;

import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider;
import se.synenia.prenlyapi.api.model.ContextTokenTO;

public class ContextTokenFetcher implements PrenlyApiServiceFactory.CacheTokenManager {
    /**
     * One minute in milliseconds. A token is treated as expired this long before its stored expiry
     * time.
     */
    private static final long EXPIRE_THRESHOLD = 60000;
    private final Observable<String> tokenRequester;
    private final PrenlyRestApi prenlyApi;
    private final ContextTokenStorageProvider storageProvider;

    public ContextTokenFetcher(PrenlyRestApi prenlyApi, ContextTokenStorageProvider storageProvider) {
        // Checks token validity lazily, then either uses the cached token or fetches a new one;
        // the latest result is replayed to all subscribers.
        // The validity check runs at subscribe time, not at construction time, so each new
        // subscriber sees the current storage state.
        Observable<String> tokenStream = Observable.defer(() -> validityStreamOf(this))
                .flatMap(canCache -> cacheOrFetchStreamOf(this, canCache));
        // A replay buffer of one keeps only the latest token for late subscribers. Sharing the
        // replayed stream lets concurrent callers reuse a single network fetch.
        tokenRequester = tokenStream.share().replay(1).refCount();
        // These fields are assigned after the stream is built. The deferred lambdas read them only
        // when a subscriber arrives, which happens after the constructor has returned.
        this.prenlyApi = prenlyApi;
        this.storageProvider = storageProvider;
    }

    /**
     * These static helpers forward to the private instance methods, and the constructor's lambdas
     * call them.
     */
    public static Observable<Boolean> validityStreamOf(ContextTokenFetcher fetcher) {
        return fetcher.validityStream();
    }

    public static Observable<String> cacheOrFetchStreamOf(ContextTokenFetcher fetcher, Boolean canCache) {
        return fetcher.cacheOrFetchStream(canCache);
    }

    public static String saveAndGetTokenOf(ContextTokenFetcher fetcher, ContextTokenTO tokenTO) {
        return fetcher.saveAndGetToken(tokenTO);
    }

    private Observable<ContextTokenTO> contextTokenStream() {
        return prenlyApi.getContextToken();
    }

    /**
     * Evaluates isTokenValid at the moment it is called. Inside Observable.defer, that happens
     * once per subscription.
     */
    private Observable<Boolean> validityStream() {
        return Observable.just(isTokenValid());
    }

    private String saveAndGetToken(ContextTokenTO tokenTO) {
        saveToken(tokenTO);
        return tokenTO.getToken();
    }

    private void saveToken(ContextTokenTO contextTokenTO) {
        String token = contextTokenTO.getToken();
        long now = System.currentTimeMillis();
        // Converts the relative lifetime to an absolute time. For example, expiresInSeconds 3600
        // at now = 1,000,000 ms stores 4,600,000 ms. The 1000L literal makes the product a long.
        long tokenExpiresMs = now + contextTokenTO.getExpiresInSeconds() * 1000L;
        storageProvider.saveContextTokenInfo(token, tokenExpiresMs);
    }

    private Observable<String> cacheOrFetchStream(Boolean canCache) {
        // canCache is unboxed here. validityStream always emits a non-null value from
        // Observable.just.
        if (canCache) {
            // Uses the stored token with no network call.
            return Observable.just(getCacheToken());
        }

        return contextTokenStream()
                .map(tokenTO -> saveAndGetTokenOf(this, tokenTO));
    }

    @Override
    public void clearCacheTokenInfo() {
        storageProvider.clearCacheTokenInfo();
    }

    @Override
    public String getCacheToken() {
        return storageProvider.getContextToken();
    }

    public boolean isTokenValid() {
        final String contextToken = storageProvider.getContextToken();
        long tokenExpires = storageProvider.getTokenExpirationDate();
        // storageProvider.getUserToken must return non-null, since equals is called on it. A
        // mismatch invalidates the cached token even when it has not expired.
        boolean userIsCurrency = storageProvider.getUserToken().equals(storageProvider.getPrenlyToken());
        // Example: with an expiry of 1,000,000 ms, the token counts as expired from 940,001 ms
        // onward.
        boolean expired = System.currentTimeMillis() > tokenExpires - EXPIRE_THRESHOLD;

        // An empty stored token is invalid even when the expiry and user checks pass.
        return !contextToken.isEmpty() && !expired && userIsCurrency;
    }

    @Override
    public String requestCacheToken() {
        try {
            // Blocks the calling thread for the first emitted token and bypasses the shared
            // stream. Any failure, including an empty stream, is caught and returned as null.
            ContextTokenTO tokenTO = contextTokenStream().blockingFirst();
            saveToken(tokenTO);
            return tokenTO.getToken();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Observable<String> requestCacheTokenStream() {
        // Every caller receives the same shared, replayed stream built in the constructor.
        return tokenRequester;
    }
}
