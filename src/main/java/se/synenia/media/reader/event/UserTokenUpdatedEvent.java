/*
 * Carries the new token string, set once at construction and read through getToken.
 */
package se.synenia.media.reader.event;

/**
 * The user's token changed; an empty token means the user was logged out.
 */
public class UserTokenUpdatedEvent {
    private final String mToken;

    public UserTokenUpdatedEvent(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
