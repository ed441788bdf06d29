/*
 * Casts the incoming object to UserWithLoginStatus and returns what
 * JavascriptBridge$1.mapLoginStatus makes of it; any other type throws ClassCastException.
 */
package se.synenia.media.reader.web;

import se.synenia.prenly.domain.model.UserWithLoginStatus;

import unnamed.ArgAction;

public final class UserLoginStatusMapper implements ArgAction {
    @Override
    public final Object invoke(Object user) {
        return JavascriptBridge$1.mapLoginStatus((UserWithLoginStatus) user);
    }
}
