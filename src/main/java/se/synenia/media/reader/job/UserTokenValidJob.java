/*
 * Checks the stored login token against the server and clears the local login when the server
 * rejects it.
 */
package se.synenia.media.reader.job;

import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.prenly.domain.model.HttpError;
import se.synenia.prenly.domain.model.net.ApiEmptyResponse;

/**
 * Asks the server whether the stored user token still holds. A token it refuses logs the user out
 * locally, which posts the empty-token event the start page reports as a logout.
 */
public class UserTokenValidJob extends Job {

    @Override
    public boolean onRun() throws Throwable {
        // Without a login there is no token to check, so no request is made.
        if (!UserManager.INSTANCE.isLoggedIn()) {
            return true;
        }
        ApiEmptyResponse response = RepositoryFactory.INSTANCE.obtainRepo().userTokenValid();
        // Only an invalid-token error logs out. Any other error, such as a network failure, keeps
        // the user logged in, and the job returns true either way.
        if (response.getError() instanceof HttpError.InvalidAuthTokenError) {
            UserManager.INSTANCE.logoutLocally(true);
        }
        return true;
    }
}
