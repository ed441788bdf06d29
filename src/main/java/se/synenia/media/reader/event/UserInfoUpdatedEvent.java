/*
 * Delivers the user's new details to listeners as a single public final field.
 */
package se.synenia.media.reader.event;

import se.synenia.prenly.domain.model.User;

/**
 * The logged-in user's details changed.
 */
public class UserInfoUpdatedEvent {
    public final User user;

    public UserInfoUpdatedEvent(User user) {
        this.user = user;
    }
}
