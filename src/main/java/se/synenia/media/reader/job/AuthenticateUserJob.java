/*
 * Signs a user in on a job and reports the outcome once through an optional callback, which gets
 * null on success or an HttpError otherwise. onRun empties the stored token, calls the
 * repository's authenticate, then clears context token data and notifies the user manager before
 * it either completes with null or passes the response error to handleError. A throwable escaping
 * onRun reaches shouldReRunOnThrowable, which reports it through the same callback and declines a
 * retry.
 */
package se.synenia.media.reader.job;

import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.OneArgFunction;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.prenly.domain.model.HttpError;
import se.synenia.prenly.domain.model.Repository;
import se.synenia.prenly.domain.model.net.ApiEmptyResponse;
import timber.log.Timber;


public class AuthenticateUserJob extends Job {
    public static final int NO_INTERNET_ERROR = 2;
    public static final int UNKNOWN_ERROR = 1;
	private static final String TAG = AuthenticateUserJob.class.getSimpleName();
	private final UserManager userManager = UserManager.INSTANCE;

    private String username;
	private String password;
	private boolean askPolite;
    private OneArgFunction<HttpError> completion;

	public AuthenticateUserJob(String username, String password, boolean askPolite, OneArgFunction<HttpError> completion) {
		this.username = username;
		this.password = password;
		this.askPolite = askPolite;
		this.completion = completion;
	}

	@Override
	public boolean onRun() throws Throwable {
		// If authenticate throws, the token stays empty, since none of the later steps in onRun
		// run.
		Preferences.setPrenlyToken("");

		Repository repository = RepositoryFactory.INSTANCE.obtainRepo();
        ApiEmptyResponse response = repository.authenticate(username, password, askPolite);

		// Runs before the completion callback on both success and failure, so the caller is told
		// the result only after the old context token is cleared and the token change is queued.
		repository.clearContextTokenData();
		userManager.handleUserTokenChanged();

        if (response.indicatesSuccess()) {
            complete(null);
        }
        else {
            handleError(response.getError());
        }
        // True is returned after a failed sign-in too; the failure is told only through the
        // callback.
        return true;
    }

	@Override
	public boolean shouldReRunOnThrowable(Throwable throwable) {
		handleErrorWhileAuthenticating(throwable);
		// Returning false means the job is not re-run after a throwable, so the callback is its
		// only report.
		return false;
	}

	@Override
	public String toString() {
		return TAG;
	}

	private void handleErrorWhileAuthenticating(Throwable throwable) {
		// An HttpError is passed on as it is, while any other throwable is wrapped in
		// HttpError.Unknown first.
		if (throwable instanceof HttpError) {
			handleHttpError((HttpError) throwable);
		} else {
			complete(new HttpError.Unknown(throwable));
			Timber.w(throwable, "Authenticating failed");
		}
	}

	private void handleHttpError(HttpError error) {
		complete(error);
		Timber.w(error, "Authenticating failed");
	}

    /**
     * A null completion means the outcome is dropped; a null error passed to it means success.
     */
    private void complete(HttpError error) {
        if (completion != null) {
            completion.apply(error);
        }
    }
}
