package se.synenia.prenlyapi.api;

import java.util.concurrent.atomic.AtomicReference;

import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider;
import se.synenia.prenlyapi.api.model.ContextTokenTO;

import unnamed.DeferredStream;
import unnamed.LazyFactory;
import unnamed.ReplayBufferSupplier;
import unnamed.ReplaySourceHolder;
import unnamed.ReplayStream;
import unnamed.RxSource;
import unnamed.RxStream;
import unnamed.SharedStream;
import unnamed.TokenStreamFunction;
import unnamed.TokenValiditySupplier;
import unnamed.WrappedStream;

/**
 * Provides the context token and keeps it in storage with an absolute expiry time in milliseconds.
 */
public class ContextTokenFetcher implements PrenlyApiServiceFactory.CacheTokenManager {
    /**
     * A token is treated as expired one minute (60000 ms) before its real expiry. This avoids
     * sending one that runs out while the request is in flight.
     */
    private static final long EXPIRE_THRESHOLD = 60000;
    private final RxStream<String> tokenRequester;
    private final PrenlyRestApi prenlyApi;
    private final ContextTokenStorageProvider storageProvider;

    public ContextTokenFetcher(PrenlyRestApi prenlyApi, ContextTokenStorageProvider storageProvider) {
        // Checks token validity lazily, then either uses the cached token or fetches a new one;
        // the latest result is replayed to all subscribers.
        TokenValiditySupplier validitySupplier = new TokenValiditySupplier(this, 0);
        // The validity check runs at subscribe time, not at construction time, so each new
        // subscriber sees the current storage state.
        RxStream tokenStream = new DeferredStream(validitySupplier, 2).flatMap(new TokenStreamFunction(this, 0));
        WrappedStream wrappedStream = new WrappedStream(tokenStream);
        SharedStream sharedStream = new SharedStream(wrappedStream);
        // A replay buffer of one keeps only the latest token for late subscribers.
        LazyFactory.requirePositive(1, "bufferSize");
        ReplayBufferSupplier bufferSupplier = new ReplayBufferSupplier();
        AtomicReference reference = new AtomicReference<>();
        ReplaySourceHolder sourceHolder = new ReplaySourceHolder(reference, bufferSupplier);
        ReplayStream replayStream = new ReplayStream(sourceHolder, sharedStream, reference, bufferSupplier);
        // Sharing the replayed stream lets concurrent callers reuse a single network fetch.
        tokenRequester = new SharedStream(replayStream);
        this.prenlyApi = prenlyApi;
        this.storageProvider = storageProvider;
    }

    public static RxSource validityStreamOf(ContextTokenFetcher fetcher) {
        return fetcher.validityStream();
    }

    public static RxSource cacheOrFetchStreamOf(ContextTokenFetcher fetcher, Boolean canCache) {
        return fetcher.cacheOrFetchStream(canCache);
    }

    public static String saveAndGetTokenOf(ContextTokenFetcher fetcher, ContextTokenTO tokenTO) {
        return fetcher.saveAndGetToken(tokenTO);
    }

    private RxStream<ContextTokenTO> contextTokenStream() {
        return prenlyApi.getContextToken();
    }

    private RxSource validityStream() {
        return RxStream.just(isTokenValid());
    }

    private String saveAndGetToken(ContextTokenTO tokenTO) {
        saveToken(tokenTO);
        return tokenTO.getToken();
    }

    private void saveToken(ContextTokenTO contextTokenTO) {
        String token = contextTokenTO.getToken();
        long now = System.currentTimeMillis();
        // Expiry is stored as absolute epoch millis. For example, expires_in of 3600 s at now
        // gives now + 3,600,000.
        long tokenExpiresMs = now + contextTokenTO.getExpiresInSeconds() * 1000L;
        storageProvider.saveContextTokenInfo(token, tokenExpiresMs);
    }

    private RxSource cacheOrFetchStream(Boolean canCache) {
        // When the check passes, the stored token is emitted without a network call.
        if (canCache) {
            return RxStream.just(getCacheToken());
        }

        return contextTokenStream()
                .map(new TokenStreamFunction(this, 1));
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
        // The cached token is only valid while the stored user token still equals the stored
        // Prenly token. A user change forces a new fetch.
        boolean userIsCurrency = storageProvider.getUserToken().equals(storageProvider.getPrenlyToken());
        // With an expiry of T, the token counts as expired from T - 60000 ms.
        boolean expired = System.currentTimeMillis() > tokenExpires - EXPIRE_THRESHOLD;

        return !contextToken.isEmpty() && !expired && userIsCurrency;
    }

    /**
     * This blocks the calling thread until the first token arrives. Any failure returns null, not
     * an exception.
     */
    @Override
    public String requestCacheToken() {
        try {
            ContextTokenTO tokenTO = contextTokenStream().blockingFirst();
            saveToken(tokenTO);
            return tokenTO.getToken();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public RxStream<String> requestCacheTokenStream() {
        return tokenRequester;
    }
}
